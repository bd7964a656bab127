/*
 * Carries the payment code: a head with the status and a body object with one code string.
 * QrCodeReplaceFragment reads that string and draws it as a QR code.
 */
package com.pelnono.ytb.mine;

import com.pelnono.ytb.http.HeadBean;

/**
 * Reply of User/get_pay_code: the member's payment code.
 */
public class PayCodeResponse {
    private HeadBean head;
    private BodyBean body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
