package com.pelnono.ytb.event;

/**
 * Posted by a coupon list with its action (1 unused, 2 expired, 3 used) and its size.
 */
public class CouponNumEvent {
    private int action;
    private int num;

    public CouponNumEvent(int action, int num) {
        this.action = action;
        this.num = num;
    }

    public int getAction() {
        return action;
    }

    public int getNum() {
        return num;
    }
}
