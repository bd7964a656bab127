/*
 * Lets the user pick one payment method from four check boxes. When submit is tapped, it hands the
 * choice back by posting a ChoosePayTypeEvnet on the EventBus. selectPay makes the boxes act like
 * a radio group by unchecking all but the chosen one, and onCheckedChanged records the card and
 * WeChat choices in payType. The starting choice comes from the payType intent extra.
 */
package com.pelnono.ytb.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;

import org.greenrobot.eventbus.EventBus;

public class ChoosePayTypeActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    private int payType;
    private CheckBox remainCheck;
    private CheckBox wechatCheck;
    private CheckBox alipayCheck;
    private CheckBox bankCheck;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_paytype);

        initView();
    }

    private void initView()
    {
        // The default is the field's own value, 0 at this point, so a missing extra leaves payType
        // at 0. A value that is neither card nor WeChat checks no box.
        payType = getIntent().getIntExtra("payType", payType);
        ((TextView) findViewById(R.id.header_title)).setText("选择支付方式");
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.submitText).setOnClickListener(this);

        remainCheck = (CheckBox) findViewById(R.id.remainCheck);
        // Listeners are set before the initial check below, so that check also runs through
        // onCheckedChanged.
        remainCheck.setOnCheckedChangeListener(this);
        wechatCheck = (CheckBox) findViewById(R.id.wechatCheck);
        wechatCheck.setOnCheckedChangeListener(this);
        alipayCheck = (CheckBox) findViewById(R.id.alipayCheck);
        alipayCheck.setOnCheckedChangeListener(this);
        bankCheck = (CheckBox) findViewById(R.id.bankCheck);
        bankCheck.setOnCheckedChangeListener(this);

        if (payType == Constant.PAY_TYPE_CARD)
        {
            remainCheck.setChecked(true);
        } else if (payType == Constant.PAY_TYPE_WECHAT)
        {
            wechatCheck.setChecked(true);
        }
    }

    @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        // Only checks count. The unchecks that selectPay causes call back here with false and are
        // ignored, so they cannot recurse. Tapping the checked box to clear it leaves payType as
        // it was.
        if (isChecked)
        {
            switch (compoundButton.getId())
            {
                case R.id.remainCheck:
                    selectPay(remainCheck);
                    payType = Constant.PAY_TYPE_CARD;
                    break;
                case R.id.wechatCheck:
                    selectPay(wechatCheck);
                    payType = Constant.PAY_TYPE_WECHAT;
                    break;
                case R.id.alipayCheck:
                    selectPay(alipayCheck);
                    break;
                case R.id.bankCheck:
                    selectPay(bankCheck);
                    break;
            }
        }
    }

    /**
     * Unchecks every box except the given one, and comparing by reference is what spares the
     * chosen box.
     */
    private void selectPay(CheckBox checkBox)
    {
        if (remainCheck != checkBox)
        {
            remainCheck.setChecked(false);
        }
        if (wechatCheck != checkBox)
        {
            wechatCheck.setChecked(false);
        }
        if (alipayCheck != checkBox)
        {
            alipayCheck.setChecked(false);
        }
        if (bankCheck != checkBox)
        {
            bankCheck.setChecked(false);
        }
    }

    @Override public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.submitText:
                // Submit posts the current payType before closing. Back closes without posting, so
                // a listener sees no change.
                EventBus.getDefault().post(new ChoosePayTypeEvnet(payType));
                finish();
                break;
            case R.id.header_back:
                finish();
                break;
        }
    }

}
