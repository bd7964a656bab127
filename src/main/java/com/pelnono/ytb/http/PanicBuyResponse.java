/*
 * One BodyBean serves every listing endpoint named above. It mixes echoed request state with data:
 * sort and format as Strings, filter lists for categories and areas, then goods, coupons and
 * banner adverts. A list the reply omits stays null, so a screen that reads a field its endpoint
 * does not send gets null, not an empty list.
 */
package com.pelnono.ytb.http;

import com.pelnono.ytb.bean.AdvertisementBean;
import com.pelnono.ytb.bean.AreaFilterBean;
import com.pelnono.ytb.bean.ClassifyFilterBean;
import com.pelnono.ytb.bean.CouponBean;
import com.pelnono.ytb.bean.GoodBean;

import java.util.List;

/**
 * Reply of Goods/get_panic_buying, get_group_buying and get_baihuo. sort, format and the
 * selected filters echo the request.
 */
public class PanicBuyResponse {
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
         * Kept as Strings exactly as echoed; compare them with a chosen option using equals, and
         * treat null as nothing echoed.
         */
        private String sort;
        private String format;
        private List<ClassifyFilterBean> classify;
        /**
         * The store key holds AreaFilterBean entries, not StoreBean, so iterate it with that type.
         */
        private List<AreaFilterBean> store;
        private List<GoodBean> goods;
        private List<CouponBean> coupon;
        private List<AdvertisementBean> images;

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public List<ClassifyFilterBean> getClassify() {
            return classify;
        }

        public void setClassify(List<ClassifyFilterBean> classify) {
            this.classify = classify;
        }

        public List<AreaFilterBean> getStore() {
            return store;
        }

        public void setStore(List<AreaFilterBean> store) {
            this.store = store;
        }

        public List<GoodBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodBean> goods) {
            this.goods = goods;
        }

        public List<CouponBean> getCoupon() {
            return coupon;
        }

        public void setCoupon(List<CouponBean> coupon) {
            this.coupon = coupon;
        }

        public List<AdvertisementBean> getImages() {
            return images;
        }

        public void setImages(List<AdvertisementBean> images) {
            this.images = images;
        }
    }
}
