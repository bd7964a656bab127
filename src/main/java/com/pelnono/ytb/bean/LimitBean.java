package com.pelnono.ytb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A time slot of the time-limited sale. flag 1 ongoing, 2 upcoming, 3 ended.
 * selected is set only by the client.
 */
public class LimitBean implements Serializable {
    private String time; // yyyy-MM-dd HH:mm:ss
    private int flag;
    private List<GoodBean> goods;
    private boolean selected;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public List<GoodBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodBean> goods) {
        this.goods = goods;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
