package com.pelnono.ytb.login;

/**
 * Reply of the SMS code and check calls; only head is read.
 */
public class GetCodeResponse {
    private HeadBean head;
    private Object body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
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
