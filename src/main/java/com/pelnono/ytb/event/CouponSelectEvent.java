package com.pelnono.ytb.event;

import com.pelnono.ytb.bean.CouponBean;

/**
 * Posted by the coupon chooser with the chosen coupon.
 */
public class CouponSelectEvent {
    private CouponBean couponBean;

    public CouponSelectEvent(CouponBean couponBean) {
        this.couponBean = couponBean;
    }

    public CouponBean getCouponBean() {
        return couponBean;
    }
}
