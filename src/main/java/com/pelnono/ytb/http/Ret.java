package com.pelnono.ytb.http;

import org.json.JSONObject;

/**
 * What Parser.parseRet reads from a raw reply: head's code and mes, and the body object.
 */
public class Ret {
    private int code;
    private String mes;
    private JSONObject body;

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

    public JSONObject getBody() {
        return body;
    }

    public void setBody(JSONObject body) {
        this.body = body;
    }
}
