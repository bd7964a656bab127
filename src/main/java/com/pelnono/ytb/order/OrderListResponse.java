package com.pelnono.ytb.order;

import com.pelnono.ytb.bean.OrderBean;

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

    /**
     * code <= 200 is success, 207 means the token expired; mes is shown to the user.
     */
    public static class HeadBean {
        private int code;
        private String mes;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMes() {
            return mes;
        }

        public void setMes(String mes) {
            this.mes = mes;
        }
    }
}
