package com.pelnono.ytb.life;

import com.pelnono.ytb.bean.LimitBean;

import java.util.List;

/**
 * Reply of Index/get_time_limited.
 */
public class LimitResponse {
    private HeadBean head;
    private List<LimitBean> body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public List<LimitBean> getBody() {
        return body;
    }

    public void setBody(List<LimitBean> body) {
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
