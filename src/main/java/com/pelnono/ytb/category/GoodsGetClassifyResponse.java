package com.pelnono.ytb.category;

import java.util.List;

/**
 * Reply of goods/get_classify: the category tree.
 */
public class GoodsGetClassifyResponse {
    private HeadBean head;
    private List<CateLevelBean> body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public List<CateLevelBean> getBody() {
        return body;
    }

    public void setBody(List<CateLevelBean> body) {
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
