package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share's platform enum (share service, not rebuilt).
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ, QZONE
}
