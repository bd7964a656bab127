/*
 * Holds a balance-history reply: a head and a bare list of BodyBean records, each a single change
 * with its amount, title, time and resulting balance.
 */
package com.pelnono.ytb.http;

import java.util.List;

/**
 * Reply of User/get_balance_records.
 */
public class BalanceRecordResponse {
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
     * One balance change; new_num is the balance after it.
     */
    public static class BodyBean {
        /**
         * num is a double but new_num is a String, so the amount can be added directly, while the
         * resulting balance must be parsed first. For example, Double.parseDouble("12.50") gives
         * 12.5, and it throws NumberFormatException on text that is not a number.
         */
        private double num;
        private String title;
        private String new_num;
        private String addtime;

        public double getNum() {
            return num;
        }

        public void setNum(double num) {
            this.num = num;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNew_num() {
            return new_num;
        }

        public void setNew_num(String new_num) {
            this.new_num = new_num;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }
    }
}
