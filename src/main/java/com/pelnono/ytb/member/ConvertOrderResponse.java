/*
 * Decoded reply for one points-exchange record: head holds the status and BodyBean one flat object
 * with the good, the points spent, the add time, the delivery contact and a state code. No method
 * derives anything; each field is read and written as sent.
 */
package com.pelnono.ytb.member;

import com.pelnono.ytb.http.HeadBean;

/**
 * Reply of Goods/get_integral_record_detail. state 0 not received, 1 received.
 */
public class ConvertOrderResponse {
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
        private String img_url;
        private String name;
        /**
         * Points spent, as a whole number.
         */
        private int integral;
        /**
         * Kept as the text the server sends; nothing here parses it.
         */
        private String addtime;
        /**
         * Receiver, phone and address together form the delivery contact.
         */
        private String receiver;
        private String phone;
        private String address;
        /**
         * Meaning as in the class comment; nothing here checks the range, so any other number
         * passes through as is.
         */
        private int state;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getReceiver() {
            return receiver;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
