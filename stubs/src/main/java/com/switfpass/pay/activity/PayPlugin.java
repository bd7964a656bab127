package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Stand-in for the SwiftPass pay SDK's PayPlugin (billing service, not rebuilt). No wallet app
 * is involved: it opens the calling app's .wxapi.WXPayEntryActivity the way the wallet would
 * on return, with an unpaid (cancelled, -2) result.
 */
public class PayPlugin {

    private static int nextResult = PayResp.ERR_USER_CANCEL;

    public static void unifiedAppPay(Activity activity, RequestMsg msg) {
        Intent intent = new Intent();
        intent.setClassName(activity, activity.getPackageName() + ".wxapi.WXPayEntryActivity");
        intent.putExtra(PayResp.EXTRA_ERR_CODE, nextResult);
        nextResult = PayResp.ERR_USER_CANCEL;
        activity.startActivity(intent);
    }

    /** For tests only: the result (0 paid, -1 failed, -2 cancelled) of the next unifiedAppPay call. */
    public static void setNextResultForTest(int errCode) {
        nextResult = errCode;
    }
}
