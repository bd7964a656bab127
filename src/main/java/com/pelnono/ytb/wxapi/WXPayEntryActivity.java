/*
 * Shows the outcome of a WeChat payment. onCreate binds the result screen and hands the launch
 * intent to the WeChat API, which calls back onResp. onResp records the outcome in result, updates
 * the image and text, and on success posts an order-update event. Closing the screen with either
 * button finishes the activity, and onDestroy then broadcasts result as a PayEvent.
 */
package com.pelnono.ytb.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.event.OrderStateUpdateEvent;
import com.pelnono.ytb.event.PayEvent;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.utils.GToast;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener {

    /**
     * Created in onCreate; its handleIntent passes WeChat callbacks to this activity's onReq and
     * onResp.
     */
    private IWXAPI api;
    private ImageView imageView;
    private TextView resultText;
    private TextView submitText;
    // 0 成功，1 失败，2 取消; without a response the payment counts as failed
    private int result = Constant.PAY_RESULT_FAIL;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText("支付结果");
        findViewById(R.id.header_back).setOnClickListener(this);

        imageView = (ImageView) findViewById(R.id.imageView);
        resultText = (TextView) findViewById(R.id.resultText);
        submitText = (TextView) findViewById(R.id.submitText);
        submitText.setOnClickListener(this);

        // The views are bound above because handleIntent can call onResp at once, and onResp
        // writes to imageView and resultText.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces what getIntent() returns; the WeChat response is parsed through
        // handleIntent in onCreate alone.
        setIntent(intent);
    }

    @Override
    public void onClick(View v) {
        // Both buttons only finish, which leads to onDestroy posting the PayEvent with whatever
        // result onResp left.
        switch (v.getId()) {
            case R.id.submitText:
                finish();
                break;
            case R.id.header_back:
                finish();
                break;
        }
    }

    /**
     * Requests from WeChat are ignored; only responses are acted on here.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every close; if onResp set nothing, the field's default 1, meaning failure, is
        // sent.
        EventBus.getDefault().post(new PayEvent(Constant.PAY_TYPE_WECHAT, result));
    }

    /**
     * Only type 5 responses are handled. Codes other than 0 and -2 show as a failure.
     */
    @Override
    public void onResp(BaseResp resp) {
        GLog.e("onResp", resp.errCode + "");
        // 5: WeChat pay response
        if (resp.getType() == 5) {
            GLog.e("onResp", resp.errCode + "");
            // errCode 0 is success: the order-update event goes out now, while the PayEvent waits
            // for onDestroy.
            if (resp.errCode == 0) {
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new OrderStateUpdateEvent());
                result = Constant.PAY_RESULT_SUCCESS;
                imageView.setImageResource(R.drawable.pay_success);
                resultText.setText("支付成功");
            } else if (resp.errCode != -2) {
                Toast.makeText(this, "支付失败，错误码： " + resp.errCode, Toast.LENGTH_SHORT).show();
                imageView.setImageResource(R.drawable.pay_fail);
                resultText.setText("支付错误");
                result = Constant.PAY_RESULT_FAIL;
            } else if (resp.errCode == -2) {
                imageView.setImageResource(R.drawable.pay_fail);
                resultText.setText("支付取消");
                GToast.showS("支付取消");
                result = Constant.PAY_RESULT_CANCEL;
            }
        }
    }
}
