/*
 * Carries a user's lottery records: a head with the status and a body that is a list with one
 * entry per record. Each entry has a goods_id, the item's name and image, the time it was added as
 * text, and a count num.
 */
package com.pelnono.ytb.member;

import com.pelnono.ytb.http.HeadBean;
import java.util.List;

/**
 * Reply of Goods/get_lottery_record.
 */
public class LotteryRecordResponse {
    private HeadBean head;
    /**
     * body is a list here, unlike the lottery detail, goods and order replies, where body is a
     * single object.
     */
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
        private String goods_id;
        private String name;
        private String addtime;
        private int num;
        private String img_url;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }
}
