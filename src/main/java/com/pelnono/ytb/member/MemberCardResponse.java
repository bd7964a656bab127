/*
 * Carries the user's card info: a head with the status and a body that is the shared CardBean
 * itself, with no nested wrapper class.
 */
package com.pelnono.ytb.member;

import com.pelnono.ytb.bean.CardBean;
import com.pelnono.ytb.http.HeadBean;

/**
 * Reply of Card/getUserCardInfo.
 */
public class MemberCardResponse {
    private HeadBean head;
    private CardBean body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public CardBean getBody() {
        return body;
    }

    public void setBody(CardBean body) {
        this.body = body;
    }
}
