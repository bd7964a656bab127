package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK's BaseReq (sign-in/pay service, not rebuilt): a request from
 * WeChat. The stand-in never sends one.
 */
public abstract class BaseReq {
}
