/*
 * Carries one lottery entry's detail: a head with the status and a flat body with the prize image,
 * name, points spent, time, number, draw state, the receiver's contact and address, and whether
 * the prize was received.
 */
package com.pelnono.ytb.member;

import com.pelnono.ytb.http.HeadBean;

/**
 * Reply of Goods/get_lottery_record_detail. state 0 waiting, 1 won, 2 lost;
 * receive 0 no, 1 yes.
 */
public class LotteryOrderResponse {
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
        private int integral;
        /**
         * time is kept as the reply's text and is not parsed into a date.
         */
        private String time;
        private String number;
        /**
         * state takes the three values in the class comment; nothing here checks it, so any other
         * value is kept as given.
         */
        private int state;
        /**
         * receiver, phone and address are plain strings with no check, and they stay null unless
         * they are set.
         */
        private String receiver;
        private String phone;
        private String address;
        /**
         * receive is a 0/1 flag held as an int, not as a boolean.
         */
        private int receive;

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

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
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

        public int getReceive() {
            return receive;
        }

        public void setReceive(int receive) {
            this.receive = receive;
        }
    }
}
