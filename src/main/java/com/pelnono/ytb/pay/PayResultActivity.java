/*
 * Shows the outcome of a payment, which arrives as the "type" int extra (0 when absent), and picks
 * an icon and a message for the success or failure constant. When the screen is destroyed it posts
 * a PayEvent with the card pay type and that same outcome on the default EventBus, so listeners
 * get the result however the screen is closed. Both the header back button and the submit text
 * simply finish it.
 */
package com.pelnono.ytb.pay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.event.PayEvent;

import org.greenrobot.eventbus.EventBus;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageView;
    private TextView resultText, submitText;
    /**
     * Outcome read from the intent in onCreate and reported again in onDestroy.
     */
    private int type;    //0：支付成功   1：支付失败

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        type = getIntent().getIntExtra("type", 0);
        ((TextView) findViewById(R.id.header_title)).setText("支付结果");
        findViewById(R.id.header_back).setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.imageView);
        resultText = (TextView) findViewById(R.id.resultText);
        submitText = (TextView) findViewById(R.id.submitText);
        submitText.setOnClickListener(this);

        // A type that matches neither constant leaves the layout's own image and text as they are.
        if (type == Constant.PAY_RESULT_SUCCESS) {     //支付成功
            imageView.setImageResource(R.drawable.pay_success);
            resultText.setText("支付成功");
        } else if (type == Constant.PAY_RESULT_FAIL) {   //支付失败
            imageView.setImageResource(R.drawable.pay_fail);
            resultText.setText("支付错误");
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().post(new PayEvent(Constant.PAY_TYPE_CARD, type));
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                this.finish();
                break;
            case R.id.submitText:
                this.finish();
                break;
        }
    }
}
