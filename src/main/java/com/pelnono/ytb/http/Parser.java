/*
 * Turns a JSON response string into a Ret or ListRet, copying the head's message and code when a
 * head is present and the body as an object or an array.
 */
package com.pelnono.ytb.http;

import org.json.JSONException;
import org.json.JSONObject;

public class Parser {

    public static Ret parseRet(String result) {

        Ret ret = new Ret();

        try {
            JSONObject object = new JSONObject(result);
            // isNull is also true for a head that is JSON null, so in either case mes and code
            // keep their defaults.
            if (!object.isNull("head")) {
                JSONObject head = object.getJSONObject("head");

                ret.setMes(head.getString("mes")); // 返回提示信息
                ret.setCode(head.getInt("code")); // 返回码
            }

            ret.setBody(object.getJSONObject("body"));
        } catch (JSONException e) {
            // Failures are only printed, and the partly filled Ret is still returned, so the
            // result is never null.
            e.printStackTrace();
        }

        return ret;
    }

    public static ListRet parseListRet(String result) {

        ListRet ret = new ListRet();

        try {
            JSONObject object = new JSONObject(result);
            if (!object.isNull("head")) {
                JSONObject head = object.getJSONObject("head");

                ret.setMes(head.getString("mes")); // 返回提示信息
                ret.setCode(head.getInt("code")); // 返回码
            }

            // Here the body must be a JSON array, and a body that is an object ends in the catch
            // below.
            ret.setBody(object.getJSONArray("body"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }
}
