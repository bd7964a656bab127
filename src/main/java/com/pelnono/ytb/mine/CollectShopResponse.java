/*
 * Carries the user's collected stores: a head with the status and a body that is a top-level list
 * of ShopBean, with one entry per store.
 */
package com.pelnono.ytb.mine;

import com.pelnono.ytb.bean.ShopBean;
import com.pelnono.ytb.http.HeadBean;

import java.util.List;

/**
 * Reply of User/get_collection_store.
 */
public class CollectShopResponse {
    private HeadBean head;
    private List<ShopBean> body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public List<ShopBean> getBody() {
        return body;
    }

    public void setBody(List<ShopBean> body) {
        this.body = body;
    }
}
