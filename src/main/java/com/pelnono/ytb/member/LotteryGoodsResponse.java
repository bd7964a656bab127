/*
 * Carries the lottery goods list: a head with the status code and message, and a body object whose
 * goods list holds MemberGoodBean entries, the same item type the member tab uses for its
 * lottery_goods.
 */
package com.pelnono.ytb.member;

import com.pelnono.ytb.http.HeadBean;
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
