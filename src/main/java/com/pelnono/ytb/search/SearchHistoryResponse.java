/*
 * Plain holder for a decoded search-record reply: a header plus a list whose entries each carry
 * one past search keyword.
 */
package com.pelnono.ytb.search;

import com.pelnono.ytb.http.HeadBean;
import java.util.List;

/**
 * Reply of Goods/get_search_record.
 */
public class SearchHistoryResponse {
    private HeadBean head;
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

    /**
     * One entry per past search; it holds nothing but the keyword string.
     */
    public static class BodyBean {
        private String keyword;

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }
}
