/*
 * Holds one message's title, body text and poster as plain accessors.
 */
package com.pelnono.ytb.bean;

/**
 * A push or notice message.
 */
public class MessageBean {
    private String title;
    private String content;
    /**
     * poster is plain text like the other two fields; nothing here loads or checks it.
     */
    private String poster;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }
}
