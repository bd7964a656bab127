package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng share's UMImage (share service, not rebuilt): the image of a share, from a
 * drawable resource or a URL. The system share sheet stand-in shares text only, so it is kept but
 * not sent.
 */
public class UMImage {

    private int resId;
    private String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
