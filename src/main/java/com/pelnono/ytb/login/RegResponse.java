package com.pelnono.ytb.login;

import com.pelnono.ytb.bean.User;

/**
 * Reply of user/login and User/reg: the user.
 */
public class RegResponse {
    private HeadBean head;
    private User body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public User getBody() {
        return body;
    }

    public void setBody(User body) {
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
