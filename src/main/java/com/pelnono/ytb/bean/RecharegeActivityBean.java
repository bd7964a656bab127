/*
 * Holds one recharge promotion's poster and title, with plain accessors and nothing else.
 */
package com.pelnono.ytb.bean;

/**
 * A recharge promotion.
 */
public class RecharegeActivityBean {
    private String poster;
    private String title;

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
