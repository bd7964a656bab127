/*
 * Decoded login or register reply: head holds the status and body the User object itself, with no
 * wrapping list or nested bean.
 */
package com.pelnono.ytb.login;

import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.http.HeadBean;

/**
 * Reply of user/login and User/reg: the user.
 */
public class RegResponse {
    private HeadBean head;
    private User body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public User getBody() {
        return body;
    }

    public void setBody(User body) {
        this.body = body;
    }
}
