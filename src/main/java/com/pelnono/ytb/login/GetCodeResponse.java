package com.pelnono.ytb.login;

import com.pelnono.ytb.http.HeadBean;

/**
 * Reply of the SMS code and check calls; only head is read.
 */
public class GetCodeResponse {
    private HeadBean head;
    private Object body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }
}
