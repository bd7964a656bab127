/*
 * Holds a User/get_browse_records reply: the head and a bare list of BrowseBean entries, null
 * until set and returned by reference from getBody.
 */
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
}
