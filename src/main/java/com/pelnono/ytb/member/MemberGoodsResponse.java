package com.pelnono.ytb.member;

import com.pelnono.ytb.bean.GoodBean;

import java.util.List;

/**
 * Reply of the member goods lists.
 */
public class MemberGoodsResponse {
    private HeadBean head;
    private List<GoodBean> body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public List<GoodBean> getBody() {
        return body;
    }

    public void setBody(List<GoodBean> body) {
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
