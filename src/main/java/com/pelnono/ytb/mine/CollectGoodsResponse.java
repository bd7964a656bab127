/*
 * Carries the user's collected goods: a head with the status and a body that is a top-level list
 * of GoodBean, the same item type the member goods list uses.
 */
package com.pelnono.ytb.mine;

import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.http.HeadBean;

import java.util.List;

/**
 * Reply of User/get_collection_goods.
 */
public class CollectGoodsResponse {
    private HeadBean head;
    private List<GoodBean> body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public List<GoodBean> getBody() {
        return body;
    }

    public void setBody(List<GoodBean> body) {
        this.body = body;
    }
}
