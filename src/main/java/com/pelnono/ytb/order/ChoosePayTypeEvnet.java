package com.pelnono.ytb.order;

/**
 * Posted by ChoosePayTypeActivity: payType 2 balance, 1 WeChat, 0 none.
 */
public class ChoosePayTypeEvnet {
    private int payType;

    public ChoosePayTypeEvnet(int payType) {
        this.payType = payType;
    }

    public int getPayType() {
        return payType;
    }
}
