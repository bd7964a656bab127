/*
 * Holds a coupon-centre reply: the head, then a body with a list of coupon categories and a list
 * of coupons. ClassifyBean pairs a category id with its display name; that id is a String, unlike
 * the int id of the areas in AreaListResponse.
 */
package com.pelnono.ytb.coupon;

import com.pelnono.ytb.bean.CouponBean;
import com.pelnono.ytb.http.HeadBean;

import java.util.List;

/**
 * Reply of the coupon centre: coupon categories and coupons.
 */
public class CouponCenterResponse {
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
         * Null until set, which is a different state from an empty list, so callers must handle
         * both.
         */
        private List<ClassifyBean> classify;
        private List<CouponBean> coupon;

        public List<ClassifyBean> getClassify() {
            return classify;
        }

        public void setClassify(List<ClassifyBean> classify) {
            this.classify = classify;
        }

        public List<CouponBean> getCoupon() {
            return coupon;
        }

        public void setCoupon(List<CouponBean> coupon) {
            this.coupon = coupon;
        }

        public static class ClassifyBean {
            /**
             * Kept as a String, so compare it with other ids using equals, not ==.
             */
            private String classify_id;
            private String name;

            public String getClassify_id() {
                return classify_id;
            }

            public void setClassify_id(String classify_id) {
                this.classify_id = classify_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
