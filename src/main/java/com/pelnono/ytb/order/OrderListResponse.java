/*
 * Plain holder filled from a decoded order-list reply: head is the reply header and body the list
 * of orders; the getter returns the stored list itself, not a copy.
 */
package com.pelnono.ytb.order;

import com.pelnono.ytb.bean.OrderBean;
import com.pelnono.ytb.http.HeadBean;

import java.util.List;

/**
 * Reply of Order/get_order_list and Order/get_after_sale.
 */
public class OrderListResponse {
    private HeadBean head;
    private List<OrderBean> body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public List<OrderBean> getBody() {
        return body;
    }

    public void setBody(List<OrderBean> body) {
        this.body = body;
    }
}
