/*
 * Mutable event holding an int num and a boolean selectSpc; the goods detail screen posts it on
 * EventBus with num -1 and selectSpc false.
 */
package com.pelnono.ytb.event;

public class AddShopCarEvent {
    private int num;
    private boolean selectSpc;

    public AddShopCarEvent(int num, boolean selectSpc) {
        this.num = num;
        this.selectSpc = selectSpc;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isSelectSpc() {
        return selectSpc;
    }

    public void setSelectSpc(boolean selectSpc) {
        this.selectSpc = selectSpc;
    }
}
