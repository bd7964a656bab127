package com.pelnono.ytb.event;

/**
 * Posted with the path of the cropped picture.
 */
public class UcropEvent {
    private String path;

    public UcropEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
