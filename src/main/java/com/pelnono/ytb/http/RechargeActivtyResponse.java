/*
 * Holds a User/get_recharge_activity reply: the head and a bare list of RecharegeActivityBean,
 * null until set and returned uncopied; both class names are used as spelled.
 */
package com.pelnono.ytb.http;

import com.pelnono.ytb.bean.RecharegeActivityBean;

import java.util.List;

/**
 * Reply of User/get_recharge_activity.
 */
public class RechargeActivtyResponse {
    private HeadBean head;
    private List<RecharegeActivityBean> body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public List<RecharegeActivityBean> getBody() {
        return body;
    }

    public void setBody(List<RecharegeActivityBean> body) {
        this.body = body;
    }
}
