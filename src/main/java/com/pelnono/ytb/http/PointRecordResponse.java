/*
 * Holds a points-history reply: the head and a bare list of BodyBean changes, each with an amount,
 * title, date and resulting total.
 */
package com.pelnono.ytb.http;

import java.util.List;

/**
 * Reply of User/get_integral_records.
 */
public class PointRecordResponse {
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
     * One change of points; new_num is the points after it.
     */
    public static class BodyBean {
        /**
         * num is an int here, unlike the double amount in balance records, while new_num is again
         * a String. Integer.parseInt("120") gives 120, but Integer.parseInt("120.0") throws
         * NumberFormatException, so the total's text decides which parse works.
         */
        private int num;
        private String title;
        private String txnDate;
        private String new_num;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTxnDate() {
            return txnDate;
        }

        public void setTxnDate(String txnDate) {
            this.txnDate = txnDate;
        }

        public String getNew_num() {
            return new_num;
        }

        public void setNew_num(String new_num) {
            this.new_num = new_num;
        }
    }
}
