/*
 * Holds a User/get_coupon reply: the head plus a bare list of CouponBean, the same coupon type
 * carried by the coupon-centre and item-detail replies.
 */
package com.pelnono.ytb.http;

import com.pelnono.ytb.bean.CouponBean;

import java.util.List;

/**
 * Reply of User/get_coupon.
 */
public class CouponListResponse {
    private HeadBean head;
    private List<CouponBean> body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public List<CouponBean> getBody() {
        return body;
    }

    public void setBody(List<CouponBean> body) {
        this.body = body;
    }
}
