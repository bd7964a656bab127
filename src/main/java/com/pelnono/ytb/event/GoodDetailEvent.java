/*
 * Mutable pair of a string id and a GoodsDetailResponse.BodyBean, both set by the constructor;
 * each setter replaces only one half, so the two values may later disagree.
 */
package com.pelnono.ytb.event;

import com.pelnono.ytb.good.GoodsDetailResponse;

public class GoodDetailEvent {
    private String id;
    private GoodsDetailResponse.BodyBean bodyBean;

    public GoodDetailEvent(String id, GoodsDetailResponse.BodyBean bodyBean) {
        this.id = id;
        this.bodyBean = bodyBean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public GoodsDetailResponse.BodyBean getBodyBean() {
        return bodyBean;
    }

    public void setBodyBean(GoodsDetailResponse.BodyBean bodyBean) {
        this.bodyBean = bodyBean;
    }
}
