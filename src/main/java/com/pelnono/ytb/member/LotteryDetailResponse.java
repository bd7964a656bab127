/*
 * Holds the reply for one points item's detail: a head with the status and a body with a list of
 * images and the item itself as a MemberGoodBean. The nested BodyBean and ImagesBean mirror the
 * reply's nesting, so the images arrive as objects that each wrap one img_url.
 */
package com.pelnono.ytb.member;

import com.pelnono.ytb.http.HeadBean;
import java.util.List;

/**
 * Reply of Goods/get_integral_goods_detail.
 */
public class LotteryDetailResponse {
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
        private List<ImagesBean> images;
        private MemberGoodBean goods;

        public List<ImagesBean> getImages() {
            return images;
        }

        public void setImages(List<ImagesBean> images) {
            this.images = images;
        }

        public MemberGoodBean getGoods() {
            return goods;
        }

        public void setGoods(MemberGoodBean goods) {
            this.goods = goods;
        }

        /**
         * Each image is an object with a single img_url key rather than a bare string, so it needs
         * this wrapper type.
         */
        public static class ImagesBean {
            private String img_url;

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }
        }
    }
}
