/*
 * Shows a screen with only a header: onCreate sets the layout and the title and wires up the back
 * button, and a click on that button ends the activity.
 */
package com.pelnono.ytb.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.R;

/**
 * 消息设置. The server offers no message settings, so the screen holds only its header.
 */
public class MessageSettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        ((TextView) findViewById(R.id.header_title)).setText("消息设置");
        findViewById(R.id.header_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is given this listener, so any other id falls through the switch
        // and does nothing.
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
        }
    }
}
