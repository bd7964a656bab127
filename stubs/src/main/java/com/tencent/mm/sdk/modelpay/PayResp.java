package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the old WeChat SDK's pay response (pay service, not rebuilt): type 5. Its error
 * code travels in the intent extra EXTRA_ERR_CODE that the pay stand-in sets.
 */
public class PayResp extends BaseResp {

    public static final int TYPE = 5;
    public static final int ERR_USER_CANCEL = -2;
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    @Override
    public int getType() {
        return TYPE;
    }
}
