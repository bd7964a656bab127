package com.pelnono.ytb.search;

/**
 * Posted when a search history entry is tapped, with its text.
 */
public class SelectSearchHistoryEvent {
    private String text;

    public SelectSearchHistoryEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
