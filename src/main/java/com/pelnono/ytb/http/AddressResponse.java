/*
 * Holds an Address/getUserAddress reply whose body is a bare list of AddressBean; the list is null
 * until set, and the getter returns it without copying.
 */
package com.pelnono.ytb.http;

import com.pelnono.ytb.bean.AddressBean;

import java.util.List;

/**
 * Reply of Address/getUserAddress.
 */
public class AddressResponse {
    private HeadBean head;
    private List<AddressBean> body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public List<AddressBean> getBody() {
        return body;
    }

    public void setBody(List<AddressBean> body) {
        this.body = body;
    }
}
