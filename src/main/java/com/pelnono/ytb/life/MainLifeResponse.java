/*
 * Holds one decoded home reply: head carries the status MainLifeFragment checks, and the nested
 * BodyBean carries the banner images, bulletins and goods.
 */
package com.pelnono.ytb.life;

import com.pelnono.ytb.bean.AdvertisementBean;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.http.HeadBean;

import java.util.List;

/**
 * Reply of Index/index: banner, bulletins and goods of the home tab.
 */
public class MainLifeResponse {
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
     * setData reads all three lists: images drive the slider and its change check, only the first
     * bulletin is shown, and each good becomes one row.
     */
    public static class BodyBean {
        private List<AdvertisementBean> images;
        /**
         * Reuses GetBulletinResponse's item type, so both replies share one bulletin shape.
         */
        private List<GetBulletinResponse.BodyBean> bulletin;
        private List<GoodBean> goods;

        public List<AdvertisementBean> getImages() {
            return images;
        }

        public void setImages(List<AdvertisementBean> images) {
            this.images = images;
        }

        public List<GetBulletinResponse.BodyBean> getBulletin() {
            return bulletin;
        }

        public void setBulletin(List<GetBulletinResponse.BodyBean> bulletin) {
            this.bulletin = bulletin;
        }

        public List<GoodBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodBean> goods) {
            this.goods = goods;
        }
    }
}
