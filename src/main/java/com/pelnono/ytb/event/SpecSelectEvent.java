package com.pelnono.ytb.event;

/**
 * Posted when the spec popup closes, with the chosen quantity.
 */
public class SpecSelectEvent {
    private int num;

    public SpecSelectEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
