package com.pelnono.ytb.http;

import com.pelnono.ytb.bean.BrowseBean;

import java.util.List;

/**
 * Reply of User/get_browse_records.
 */
public class BrowseRecordResponse {
    private HeadBean head;
    private List<BrowseBean> body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public List<BrowseBean> getBody() {
        return body;
    }

    public void setBody(List<BrowseBean> body) {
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
