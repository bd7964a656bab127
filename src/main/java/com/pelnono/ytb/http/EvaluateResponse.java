/*
 * Holds a review reply: the head and one body with four int counters and a list of reviews. The
 * list carries only the reviews sent in this reply, so use the counters, not valuation.size(), for
 * the numbers shown on tabs.
 */
package com.pelnono.ytb.http;

import com.pelnono.ytb.bean.EvaluateBean;

import java.util.List;

/**
 * Reply of Goods/get_goods_valuation: the counters of the tabs and one page of reviews.
 */
public class EvaluateResponse {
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
        /**
         * All four default to 0 when absent. Percentages must guard a zero total: 12 * 100 / 20
         * gives 60 in int arithmetic, but dividing by a zero valuation_num throws
         * ArithmeticException.
         */
        private int valuation_num;
        private int valuation_num_good;
        private int valuation_num_mid;
        private int valuation_num_bad;
        /**
         * Null when the reply carries no list, so handle both null and empty before showing the
         * page.
         */
        private List<EvaluateBean> valuation;

        public int getValuation_num() {
            return valuation_num;
        }

        public void setValuation_num(int valuation_num) {
            this.valuation_num = valuation_num;
        }

        public int getValuation_num_good() {
            return valuation_num_good;
        }

        public void setValuation_num_good(int valuation_num_good) {
            this.valuation_num_good = valuation_num_good;
        }

        public int getValuation_num_mid() {
            return valuation_num_mid;
        }

        public void setValuation_num_mid(int valuation_num_mid) {
            this.valuation_num_mid = valuation_num_mid;
        }

        public int getValuation_num_bad() {
            return valuation_num_bad;
        }

        public void setValuation_num_bad(int valuation_num_bad) {
            this.valuation_num_bad = valuation_num_bad;
        }

        public List<EvaluateBean> getValuation() {
            return valuation;
        }

        public void setValuation(List<EvaluateBean> valuation) {
            this.valuation = valuation;
        }
    }
}
