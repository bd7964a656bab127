/*
 * Serves both message endpoints because their replies share one shape: a head with the status and
 * a body that is a list of MessageBean.
 */
package com.pelnono.ytb.message;

import com.pelnono.ytb.bean.MessageBean;
import com.pelnono.ytb.http.HeadBean;

import java.util.List;

/**
 * Reply of User/get_notice_message and User/get_push_message.
 */
public class MessageListResponse {
    private HeadBean head;
    private List<MessageBean> body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public List<MessageBean> getBody() {
        return body;
    }

    public void setBody(List<MessageBean> body) {
        this.body = body;
    }
}
