package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK's BaseResp (sign-in/pay service, not rebuilt): a response with
 * its type and error code (0 ok, -1 failed, -2 cancelled).
 */
public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
