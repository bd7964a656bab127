/*
 * Holds one decoded reply: head is the common reply header, and body carries the activity's
 * category tabs, banner images and goods. ClassifyBean ties each tab's id and name to the
 * activity_id it belongs to. Everything is plain getters and setters with no logic.
 */
package com.pelnono.ytb.actiivty;

import com.pelnono.ytb.bean.AdvertisementBean;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.http.HeadBean;

import java.util.List;

/**
 * Reply of Goods/get_activity: the tabs, banner and goods of an activity.
 */
public class ActResponse {
    /**
     * head uses the shared HeadBean type, the same header type other replies carry.
     */
    private HeadBean head;
    /**
     * body is null until it is set, so callers must check getBody before reading the lists.
     */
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
         * Any of the three lists stays null, not empty, when it was never set.
         */
        private List<ClassifyBean> classify;
        private List<AdvertisementBean> images;
        private List<GoodBean> goods;

        public List<ClassifyBean> getClassify() {
            return classify;
        }

        public void setClassify(List<ClassifyBean> classify) {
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

        /**
         * One category tab of the activity: id identifies the category, activity_id the activity
         * that owns it, and name is its text.
         */
        public static class ClassifyBean {
            private String id;
            private String activity_id;
            private String name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getActivity_id() {
                return activity_id;
            }

            public void setActivity_id(String activity_id) {
                this.activity_id = activity_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
