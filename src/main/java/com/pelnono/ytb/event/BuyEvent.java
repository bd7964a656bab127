/*
 * Holds one mutable flag, selectSpc; the goods detail screen's buy button posts it on EventBus
 * with false.
 */
package com.pelnono.ytb.event;

/**
 * 立即购买
 */

public class BuyEvent {
    private boolean selectSpc;

    public BuyEvent(boolean selectSpc) {
        this.selectSpc = selectSpc;
    }

    public boolean isSelectSpc() {
        return selectSpc;
    }

    public void setSelectSpc(boolean selectSpc) {
        this.selectSpc = selectSpc;
    }
}
