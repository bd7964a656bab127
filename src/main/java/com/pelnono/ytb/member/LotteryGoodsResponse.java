package com.pelnono.ytb.member;

import java.util.List;

/**
 * Reply of goods/get_lottery_goods.
 */
public class LotteryGoodsResponse {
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

    public static class BodyBean {
        private List<MemberGoodBean> goods;

        public List<MemberGoodBean> getGoods() {
            return goods;
        }

        public void setGoods(List<MemberGoodBean> goods) {
            this.goods = goods;
        }
    }
}
