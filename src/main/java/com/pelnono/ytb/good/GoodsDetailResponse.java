/*
 * Holds the reply for a single item's detail: the head, then one BodyBean with title, pictures,
 * prices, postage, coupons, option attributes, stock for each option combination and reviews.
 * There are two price pairs: bid_price and vip_price on the item itself, and again on each
 * StockBean, so a chosen combination carries its own prices and count. Each IamgesBean wraps one
 * picture URL. Unset ints and doubles stay 0, and unset lists and Strings stay null.
 */
package com.pelnono.ytb.good;

import com.pelnono.ytb.bean.AttributeBean;
import com.pelnono.ytb.bean.CouponBean;
import com.pelnono.ytb.bean.EvaluateBean;
import com.pelnono.ytb.http.HeadBean;

import java.util.List;

/**
 * Reply of Goods/get_goods_detail.
 */
public class GoodsDetailResponse {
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
     * type 2 is a group-buying item; distribution_way 0 means self pickup only. stock null means no specs.
     */
    public static class BodyBean {
        private String title;
        /**
         * Main picture URL, separate from the iamges gallery list.
         */
        private String img_url;
        /**
         * Defaults to 0 when the reply omits it, which is not the group-buying value 2.
         */
        private int type;
        private List<IamgesBean> iamges;
        /**
         * Defaults to 0 when absent, which reads as the self-pickup-only case.
         */
        private int distribution_way;
        private String merchant_name;
        private String describe;
        /**
         * A double, and amounts such as 0.1 have no exact binary form, so sums of postage and
         * prices can carry tiny errors (0.1 + 0.2 gives 0.30000000000000004) until they are
         * formatted.
         */
        private double postage;
        private List<CouponBean> coupon;
        /**
         * Item-level prices; each StockBean carries its own bid_price and vip_price for its option
         * combination, separate from these.
         */
        private double bid_price;
        private double vip_price;
        /**
         * To find one entry, build the string of chosen option ids in attribute order and compare
         * it with each entry's values using equals.
         */
        private List<StockBean> stock;
        private List<AttributeBean> attribute;
        /**
         * A good-review share comes from valuation_num_good / valuation_num. Cast to double first,
         * since int division of 45 by 50 gives 0, while 45.0 / 50 gives 0.9. Also guard
         * valuation_num being 0.
         */
        private int valuation_num;
        private int valuation_num_good;
        private List<EvaluateBean> valuation;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<IamgesBean> getIamges() {
            return iamges;
        }

        public void setIamges(List<IamgesBean> iamges) {
            this.iamges = iamges;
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

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public double getPostage() {
            return postage;
        }

        public void setPostage(double postage) {
            this.postage = postage;
        }

        public List<CouponBean> getCoupon() {
            return coupon;
        }

        public void setCoupon(List<CouponBean> coupon) {
            this.coupon = coupon;
        }

        public double getBid_price() {
            return bid_price;
        }

        public void setBid_price(double bid_price) {
            this.bid_price = bid_price;
        }

        public double getVip_price() {
            return vip_price;
        }

        public void setVip_price(double vip_price) {
            this.vip_price = vip_price;
        }

        public List<StockBean> getStock() {
            return stock;
        }

        public void setStock(List<StockBean> stock) {
            this.stock = stock;
        }

        public List<AttributeBean> getAttribute() {
            return attribute;
        }

        public void setAttribute(List<AttributeBean> attribute) {
            this.attribute = attribute;
        }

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

        public List<EvaluateBean> getValuation() {
            return valuation;
        }

        public void setValuation(List<EvaluateBean> valuation) {
            this.valuation = valuation;
        }

        /**
         * One gallery picture; the list holds these wrappers, not Strings, so each entry needs
         * getImg_url().
         */
        public static class IamgesBean {
            private String img_url;

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }
        }

        /**
         * Price and stock of one option combination; values joins option ids in attribute order.
         */
        public static class StockBean {
            /**
             * A String id for this combination; compare it with equals.
             */
            private String id;
            private String values;
            private double bid_price;
            private double vip_price;
            /**
             * Remaining count for this combination; it reads as 0 when absent from the reply.
             */
            private int stock_num;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getValues() {
                return values;
            }

            public void setValues(String values) {
                this.values = values;
            }

            public double getBid_price() {
                return bid_price;
            }

            public void setBid_price(double bid_price) {
                this.bid_price = bid_price;
            }

            public double getVip_price() {
                return vip_price;
            }

            public void setVip_price(double vip_price) {
                this.vip_price = vip_price;
            }

            public int getStock_num() {
                return stock_num;
            }

            public void setStock_num(int stock_num) {
                this.stock_num = stock_num;
            }
        }
    }
}
