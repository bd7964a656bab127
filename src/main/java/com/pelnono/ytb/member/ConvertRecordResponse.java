/*
 * Decoded list of points-exchange records: head holds the status and body a list of BodyBean, one
 * flat entry per exchange.
 */
package com.pelnono.ytb.member;

import com.pelnono.ytb.http.HeadBean;
import java.util.List;

/**
 * Reply of Goods/get_integral_record.
 */
public class ConvertRecordResponse {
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

    /**
     * Per-record summary with id, good name, add time, points and image; ConvertOrderResponse's
     * detail body repeats all of these except id and adds contact and state.
     */
    public static class BodyBean {
        /**
         * A String, so it is passed on as text with no numeric parsing here.
         */
        private String id;
        private String name;
        private String addtime;
        /**
         * Points as int, while addtime stays text.
         */
        private int integral;
        private String img_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }
}
