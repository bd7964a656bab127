package com.pelnono.ytb.member;

import com.pelnono.ytb.bean.CardBean;

/**
 * Reply of Card/getUserCardInfo.
 */
public class MemberCardResponse {
    private HeadBean head;
    private CardBean body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public CardBean getBody() {
        return body;
    }

    public void setBody(CardBean body) {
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
