package com.pelnono.ytb.http;

import org.json.JSONArray;

/**
 * What Parser.parseListRet reads from a raw reply: head's code and mes, and the body array.
 */
public class ListRet {
    private int code;
    private String mes;
    private JSONArray body;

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

    public JSONArray getBody() {
        return body;
    }

    public void setBody(JSONArray body) {
        this.body = body;
    }
}
