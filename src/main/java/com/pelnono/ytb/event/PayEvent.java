package com.pelnono.ytb.event;

/**
 * Posted when a payment ends: source 1 WeChat (result 0 ok, 1 failed, 2 cancelled),
 * source 2 the balance pay result screen (result 0 ok, 1 failed).
 */
public class PayEvent {
    private int source;
    private int result;

    public PayEvent(int source, int result) {
        this.source = source;
        this.result = result;
    }

    public int getSource() {
        return source;
    }

    public int getResult() {
        return result;
    }
}
