/*
 * Holds one GlobalBuy reply as a head, whose code and message are checked first, plus a body with
 * three lists: category levels, banner adverts and goods. BodyBean is only a container. Each
 * getter returns the same list object its setter stored, with no copy, and a list stays null until
 * it is set.
 */
package com.pelnono.ytb.buy;

import com.pelnono.ytb.bean.AdvertisementBean;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.category.CateLevelBean;
import com.pelnono.ytb.http.HeadBean;

import java.util.List;

/**
 * Reply of the GlobalBuy lists: categories, banner and goods.
 */
public class GlobalBuyResponse {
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

    public static class BodyBean {
        /**
         * Null until setClassify runs, so check it before iterating.
         */
        private List<CateLevelBean> classify;
        private List<AdvertisementBean> images;
        private List<GoodBean> goods;

        public List<CateLevelBean> getClassify() {
            return classify;
        }

        public void setClassify(List<CateLevelBean> classify) {
            this.classify = classify;
        }

        public List<AdvertisementBean> getImages() {
            return images;
        }

        public void setImages(List<AdvertisementBean> images) {
            this.images = images;
        }

        public List<GoodBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodBean> goods) {
            this.goods = goods;
        }
    }
}
