/*
 * Carries everything the member tab shows in one reply: a list of MemberGoodBean for points goods
 * and another for lottery goods, banner images as AdvertisementBean, and the user's points
 * balance. The head carries the status code and message, as in the other replies.
 */
package com.pelnono.ytb.member;

import com.pelnono.ytb.bean.AdvertisementBean;
import com.pelnono.ytb.http.HeadBean;

import java.util.List;

/**
 * Reply of the member tab: points goods, lottery goods, banner and the user's points.
 */
public class MainMemberResponse {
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
        private List<MemberGoodBean> integral_goods;
        private List<MemberGoodBean> lottery_goods;
        private List<AdvertisementBean> images;
        /**
         * integral is the user's points as an int, and it reads 0 when it is never set.
         */
        private int integral;

        public List<MemberGoodBean> getIntegral_goods() {
            return integral_goods;
        }

        public void setIntegral_goods(List<MemberGoodBean> integral_goods) {
            this.integral_goods = integral_goods;
        }

        public List<MemberGoodBean> getLottery_goods() {
            return lottery_goods;
        }

        public void setLottery_goods(List<MemberGoodBean> lottery_goods) {
            this.lottery_goods = lottery_goods;
        }

        public List<AdvertisementBean> getImages() {
            return images;
        }

        public void setImages(List<AdvertisementBean> images) {
            this.images = images;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }
    }
}
