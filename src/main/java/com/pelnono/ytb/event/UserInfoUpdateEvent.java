/*
 * Event carrying a single boolean, needResquestData, given at construction and replaceable through
 * its setter; it holds no other state.
 */
package com.pelnono.ytb.event;

public class UserInfoUpdateEvent {
    private boolean needResquestData;

    public UserInfoUpdateEvent(boolean needResquestData) {
        this.needResquestData = needResquestData;
    }

    public boolean isNeedResquestData() {
        return needResquestData;
    }

    public void setNeedResquestData(boolean needResquestData) {
        this.needResquestData = needResquestData;
    }
}
