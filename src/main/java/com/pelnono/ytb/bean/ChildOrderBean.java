/*
 * Holds one order: its number, state code, payment and delivery choices, paid amount, store name,
 * pickup address and its lines as GoodBean objects. Serializable, so it can be put in an Intent or
 * Bundle, and every field type must stay serializable for that to work.
 */
package com.pelnono.ytb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One order (whole or per store) inside an OrderBean. state is "0".."5" as in Constant.ORDER_STATE_*;
 * pay_way 1 WeChat, 2 balance; distribution_way 0 self pickup, 1 express.
 */
public class ChildOrderBean implements Serializable {
    private String id;
    private String order_no;
    /**
     * state is a String, so compare it with equals, not ==.
     */
    private String state;
    /**
     * A missing pay_way reads 0, which is neither of the two codes.
     */
    private int pay_way;
    /**
     * The amount is kept as text; parse it before doing arithmetic with it.
     */
    private String pay_amout;
    /**
     * Self pickup, code 0, is also the int default, so a reply without this field reads as self
     * pickup.
     */
    private int distribution_way;
    private String merchant_name;
    private String ziti_address; // pickup address text
    private List<GoodBean> detail; // the order lines

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getPay_way() {
        return pay_way;
    }

    public void setPay_way(int pay_way) {
        this.pay_way = pay_way;
    }

    public String getPay_amout() {
        return pay_amout;
    }

    public void setPay_amout(String pay_amout) {
        this.pay_amout = pay_amout;
    }

    public int getDistribution_way() {
        return distribution_way;
    }

    public void setDistribution_way(int distribution_way) {
        this.distribution_way = distribution_way;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getZiti_address() {
        return ziti_address;
    }

    public void setZiti_address(String ziti_address) {
        this.ziti_address = ziti_address;
    }

    public List<GoodBean> getDetail() {
        return detail;
    }

    public void setDetail(List<GoodBean> detail) {
        this.detail = detail;
    }
}
