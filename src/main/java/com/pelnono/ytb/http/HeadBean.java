package com.pelnono.ytb.http;

/**
 * The head of every reply: code <= 200 is success, 207 means the token expired; mes is shown to the user.
 */
public class HeadBean {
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
