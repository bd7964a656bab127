/*
 * Holds an order-preview reply: the head and a BodyBean with totals, postage, delivery option,
 * address and the stores in the order. Only BodyBean is Serializable, so the body, not the whole
 * reply, is what can go into an Intent or Bundle. Its AddressBean, StoreBean and list objects must
 * be Serializable too, or writing it fails with NotSerializableException.
 */
package com.pelnono.ytb.http;

import com.pelnono.ytb.bean.AddressBean;
import com.pelnono.ytb.bean.StoreBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of Order/preview_order.
 */
public class PreviewOrderResponse {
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
     * Serializable: it is handed to AffirmOrderActivty and ChooseCouponActivity. payType and
     * deliveryType are set only by the client.
     */
    public static class BodyBean implements Serializable {
        /**
         * Doubles, so totals built from them need formatting before display: 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        private double total_price;
        private double vip_total_price; // paid with the balance
        private double postage;
        private int distribution_way; // 0 self pickup only, 1 pickup or express
        private AddressBean address;
        /**
         * The list object is serialized along with the body, so its implementation must be
         * Serializable, as ArrayList is.
         */
        private List<StoreBean> store;
        /**
         * Not filled from the reply; both stay 0 after parsing until the client sets them, so 0 is
         * the unset state unless a screen gives it a meaning.
         */
        private int payType;
        private int deliveryType;

        public double getTotal_price() {
            return total_price;
        }

        public void setTotal_price(double total_price) {
            this.total_price = total_price;
        }

        public double getVip_total_price() {
            return vip_total_price;
        }

        public void setVip_total_price(double vip_total_price) {
            this.vip_total_price = vip_total_price;
        }

        public double getPostage() {
            return postage;
        }

        public void setPostage(double postage) {
            this.postage = postage;
        }

        public int getDistribution_way() {
            return distribution_way;
        }

        public void setDistribution_way(int distribution_way) {
            this.distribution_way = distribution_way;
        }

        public AddressBean getAddress() {
            return address;
        }

        public void setAddress(AddressBean address) {
            this.address = address;
        }

        public List<StoreBean> getStore() {
            return store;
        }

        public void setStore(List<StoreBean> store) {
            this.store = store;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public int getDeliveryType() {
            return deliveryType;
        }

        public void setDeliveryType(int deliveryType) {
            this.deliveryType = deliveryType;
        }
    }
}
