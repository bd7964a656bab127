/*
 * Holds a Goods/get_goods_by_classify reply: a head with code and message, and a body object that
 * groups goods, adverts and coupons. Each list in BodyBean is null until its setter runs, and each
 * getter returns the stored list itself, not a copy.
 */
package com.pelnono.ytb.category;

import com.pelnono.ytb.bean.AdvertisementBean;
import com.pelnono.ytb.bean.CouponBean;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.http.HeadBean;

import java.util.List;

/**
 * Reply of Goods/get_goods_by_classify.
 */
public class GoodsGetGoodsByClassifyResponse {
    private HeadBean head;
    private BodyBean body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * Has the same goods and images lists as the GlobalBuy body, but coupon in place of classify;
     * the two BodyBean types are separate nested classes and cannot be swapped.
     */
    public static class BodyBean {
        private List<GoodBean> goods;
        private List<AdvertisementBean> images;
        private List<CouponBean> coupon;

        public List<GoodBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodBean> goods) {
            this.goods = goods;
        }

        public List<AdvertisementBean> getImages() {
            return images;
        }

        public void setImages(List<AdvertisementBean> images) {
            this.images = images;
        }

        public List<CouponBean> getCoupon() {
            return coupon;
        }

        public void setCoupon(List<CouponBean> coupon) {
            this.coupon = coupon;
        }
    }
}
