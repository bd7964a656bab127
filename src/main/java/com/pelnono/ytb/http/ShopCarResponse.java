/*
 * Holds a cart reply: the head and one BodyBean per store, each pairing a store name with its
 * goods. A screen that shows a flat list must walk both levels; for example, two stores with 2 and
 * 3 goods give 5 rows under 2 headers.
 */
package com.pelnono.ytb.http;

import com.pelnono.ytb.bean.GoodBean;

import java.util.List;

/**
 * Reply of User/get_shopping_car: the cart grouped by store.
 */
public class ShopCarResponse {
    private HeadBean head;
    private List<BodyBean> body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    public static class BodyBean {
        private String merchant_name;
        /**
         * Null until set, so an empty store group must be handled before the goods are counted.
         */
        private List<GoodBean> goods;

        public String getMerchant_name() {
            return merchant_name;
        }

        public void setMerchant_name(String merchant_name) {
            this.merchant_name = merchant_name;
        }

        public List<GoodBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodBean> goods) {
            this.goods = goods;
        }
    }
}
