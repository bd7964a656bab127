/*
 * Holds a goods/get_classify reply whose body is a bare list of CateLevelBean rather than an
 * object, so the top level of the tree is getBody() itself.
 */
package com.pelnono.ytb.category;

import com.pelnono.ytb.http.HeadBean;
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
}
