/*
 * Holds an Index/get_bulletin reply: the head and a bare list of notices, each with a String id,
 * title, time text and a list of pictures. ImagesBean wraps one URL under imgurl, which is spelled
 * differently from img_url in the other picture beans, so the two kinds cannot share a getter.
 */
package com.pelnono.ytb.life;

import com.pelnono.ytb.http.HeadBean;
import java.util.List;

/**
 * Reply of Index/get_bulletin.
 */
public class GetBulletinResponse {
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
        private String id;
        private String title;
        /**
         * Kept as text with no parsing, so any ordering by it is string ordering.
         */
        private String addtime;
        /**
         * Null until set. Check for an empty list as well before taking the first picture, because
         * get(0) on an empty list throws IndexOutOfBoundsException.
         */
        private List<ImagesBean> images;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public void setImages(List<ImagesBean> images) {
            this.images = images;
        }

        public static class ImagesBean {
            private String imgurl;

            public String getImgurl() {
                return imgurl;
            }

            public void setImgurl(String imgurl) {
                this.imgurl = imgurl;
            }
        }
    }
}
