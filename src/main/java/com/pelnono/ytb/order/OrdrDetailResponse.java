/*
 * Plain holder for a decoded order-detail reply: a header plus one body. The body carries the
 * order and its parts as ChildOrderBean values, and the delivery contact as three plain strings.
 * Getters and setters only pass references through; nothing is checked, copied or derived here.
 */
package com.pelnono.ytb.order;

import com.pelnono.ytb.bean.ChildOrderBean;
import com.pelnono.ytb.http.HeadBean;

import java.util.List;

/**
 * Reply of Order/get_order_detail.
 */
public class OrdrDetailResponse {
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
     * old_order is the whole order, store its parts; receiver, phone and address the delivery address.
     */
    public static class BodyBean {
        private ChildOrderBean old_order;
        /**
         * The getter hands out this list itself, so a caller that changes it changes the response.
         */
        private List<ChildOrderBean> store;
        private String receiver;
        private String phone;
        /**
         * Kept as one string, exactly as received; nothing here splits or formats it.
         */
        private String address;

        public ChildOrderBean getOld_order() {
            return old_order;
        }

        public void setOld_order(ChildOrderBean old_order) {
            this.old_order = old_order;
        }

        public List<ChildOrderBean> getStore() {
            return store;
        }

        public void setStore(List<ChildOrderBean> store) {
            this.store = store;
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
    }
}
