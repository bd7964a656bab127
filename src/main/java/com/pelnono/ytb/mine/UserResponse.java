/*
 * Carries the mine tab's figures in one reply: a head with the status and a body with five order
 * counters, counts of collected goods, collected stores and browse records, and the user's info as
 * the shared User type.
 */
package com.pelnono.ytb.mine;

import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.http.HeadBean;

/**
 * Reply of User/get_index: order counters and the user's info.
 */
public class UserResponse {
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
     * order_0..order_3 count the orders in state "0".."3"; order_4 counts after-sales.
     */
    public static class BodyBean {
        /**
         * The five order counters are plain ints, so any counter the reply does not set reads 0.
         */
        private int order_0;
        private int order_1;
        private int order_2;
        private int order_3;
        private int order_4;
        /**
         * collection_goods and collection_store are counts only; the lists themselves come from
         * the collection replies in this package.
         */
        private int collection_goods;
        private int collection_store;
        /**
         * browse_records is a number of records, not the records themselves.
         */
        private int browse_records;
        /**
         * user_info is a whole User object nested in the body, not a set of separate fields.
         */
        private User user_info;

        public int getOrder_0() {
            return order_0;
        }

        public void setOrder_0(int order_0) {
            this.order_0 = order_0;
        }

        public int getOrder_1() {
            return order_1;
        }

        public void setOrder_1(int order_1) {
            this.order_1 = order_1;
        }

        public int getOrder_2() {
            return order_2;
        }

        public void setOrder_2(int order_2) {
            this.order_2 = order_2;
        }

        public int getOrder_3() {
            return order_3;
        }

        public void setOrder_3(int order_3) {
            this.order_3 = order_3;
        }

        public int getOrder_4() {
            return order_4;
        }

        public void setOrder_4(int order_4) {
            this.order_4 = order_4;
        }

        public int getCollection_goods() {
            return collection_goods;
        }

        public void setCollection_goods(int collection_goods) {
            this.collection_goods = collection_goods;
        }

        public int getCollection_store() {
            return collection_store;
        }

        public void setCollection_store(int collection_store) {
            this.collection_store = collection_store;
        }

        public int getBrowse_records() {
            return browse_records;
        }

        public void setBrowse_records(int browse_records) {
            this.browse_records = browse_records;
        }

        public User getUser_info() {
            return user_info;
        }

        public void setUser_info(User user_info) {
            this.user_info = user_info;
        }
    }
}
