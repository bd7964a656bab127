/*
 * Carries one decoded limited-time reply: head holds the status and body the list of LimitBean
 * goods; only getters and setters, with no checks or logic.
 */
package com.pelnono.ytb.life;

import com.pelnono.ytb.bean.LimitBean;
import com.pelnono.ytb.http.HeadBean;

import java.util.List;

/**
 * Reply of Index/get_time_limited.
 */
public class LimitResponse {
    private HeadBean head;
    private List<LimitBean> body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public List<LimitBean> getBody() {
        return body;
    }

    public void setBody(List<LimitBean> body) {
        this.body = body;
    }
}
