package com.pelnono.ytb.bean;

import java.util.List;

/**
 * One group of the browse history.
 */
public class BrowseBean {
    private List<GoodBean> goods;

    public List<GoodBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodBean> goods) {
        this.goods = goods;
    }
}
