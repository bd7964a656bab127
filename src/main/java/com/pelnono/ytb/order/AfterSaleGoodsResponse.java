/*
 * Carries a list of goods under after-sale: a head with the status and a top-level list body, with
 * one entry per item holding its image, title, sale price, quantity and result flag.
 */
package com.pelnono.ytb.order;

import com.pelnono.ytb.http.HeadBean;
import java.util.List;

/**
 * Reply of the after-sale goods list. result 0 pending, 1 done.
 */
public class AfterSaleGoodsResponse {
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

    public static class BodyBean {
        private String img_url;
        private String title;
        /**
         * sale_price is a double, so text built by string concatenation prints it in Java's form;
         * for example, 9.9 stays 9.9 while 10 prints as 10.0.
         */
        private double sale_price;
        private int quantity;
        /**
         * result is an int flag; nothing here checks it, so values other than the two in the class
         * comment are kept as they arrive.
         */
        private int result;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getSale_price() {
            return sale_price;
        }

        public void setSale_price(double sale_price) {
            this.sale_price = sale_price;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }
    }
}
