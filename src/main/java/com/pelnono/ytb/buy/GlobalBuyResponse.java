package com.pelnono.ytb.buy;

import com.pelnono.ytb.bean.AdvertisementBean;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.category.CateLevelBean;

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

    /**
     * code <= 200 is success, 207 means the token expired; mes is shown to the user.
     */
    public static class HeadBean {
        private int code;
        private String mes;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMes() {
            return mes;
        }

        public void setMes(String mes) {
            this.mes = mes;
        }
    }

    public static class BodyBean {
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
