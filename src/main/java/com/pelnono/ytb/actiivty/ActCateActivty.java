/*
 * Opens the goods screen of one category within an activity. onCreate sets the layout, then
 * initView titles the header, wires the back button and places an ActivityFragment, built from the
 * launching intent's extras, into the frame.
 */
package com.pelnono.ytb.actiivty;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.R;

/**
 * The goods of one category of an activity: hosts an ActivityFragment. The extras are
 * "activity_id" and "classify_id"; the fragment's own key is "clasify_id".
 */
public class ActCateActivty extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_cate);
        // initView has to run after setContentView, since every findViewById in it looks in the
        // layout just set.
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.header_title)).setText("活动");
        findViewById(R.id.header_back).setOnClickListener(this);

        ActivityFragment fragment = new ActivityFragment();
        Bundle bundle = new Bundle();
        // A missing extra gives null from getStringExtra, and that null goes into the bundle
        // unchanged.
        bundle.putString("activity_id", getIntent().getStringExtra("activity_id"));
        bundle.putString("clasify_id", getIntent().getStringExtra("classify_id"));
        fragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame, fragment);
        // commit happens inside onCreate, before any state is saved, so the plain commit is enough
        // here.
        ft.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                // Back in the header closes only this screen.
                finish();
                break;
        }
    }
}
