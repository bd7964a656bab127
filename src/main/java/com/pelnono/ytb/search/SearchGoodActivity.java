/*
 * Hosts the goods search screen: a search box over a ViewPager that holds three fragments for
 * before-search history, an empty result and search results. A search starts from the keyboard's
 * send or enter key or from the search text. Each non-empty query is posted as a SearchEvent on
 * the default EventBus rather than run here. The activity is itself a subscriber between onCreate
 * and onDestroy, so a history chip picked in BeforeSearchFragment fills the search box.
 */
package com.pelnono.ytb.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.BaseFragment;
import com.pelnono.ytb.R;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.widget.RankViewPagerAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchGoodActivity extends BaseActivity implements View.OnClickListener {
    private BeforeSearchFragment beforeSearchFragment;
    private EmptySearchFragment emptySearchFragment;
    private SearchRetFragment searchRetFragment;
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private EditText editText;
    private ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_search_good);
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Reads the search box on each call, so callers see the text as it is now.
     */
    public String getKey(){
        return editText.getText().toString();
    }

    private void initView() {
        beforeSearchFragment = new BeforeSearchFragment();
        emptySearchFragment = new EmptySearchFragment();
        searchRetFragment = new SearchRetFragment();
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.search_text).setOnClickListener(this);
        // Pages are added in this order, so the list passed to the adapter holds before-search,
        // empty and results in that order.
        fragments.add(beforeSearchFragment);
        fragments.add(emptySearchFragment);
        fragments.add(searchRetFragment);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // With only three pages, a limit of 3 keeps every fragment alive while the others are
        // shown.
        viewPager.setOffscreenPageLimit(3);
        RankViewPagerAdapter pagerAdapter = new RankViewPagerAdapter(SearchGoodActivity.this, getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        editText = (EditText) findViewById(R.id.editText);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean ret = false;
                // && binds tighter than ||, so the branch runs for the send action, or for a
                // non-null enter key-down event. The null check covers soft keyboards that pass no
                // event.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

                    if(TextUtils.isEmpty(editText.getText())){
                        GToast.showS("搜索内容不能为空");
                    }else {
                        sendSearchEvent(editText.getText().toString());
                    }
                    // The action counts as handled even when the box is empty, so the keyboard
                    // does not act on it further.
                    ret = true;
                }

                return ret;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;

            case R.id.search_text:
                if(TextUtils.isEmpty(editText.getText())){
                    GToast.showS("搜索内容不能为空");
                }else {
                    //发送搜索事件
                    sendSearchEvent(editText.getText().toString());
                }
                break;
        }
    }

    private void sendSearchEvent(String key){
        //发送搜索事件
        SearchEvent event = new SearchEvent();
        event.setKey(key);
        EventBus.getDefault().post(event);
    }

    /**
     * Fills the box with a history keyword chosen in BeforeSearchFragment. With the default thread
     * mode this runs on the posting thread, before the fragment posts its SearchEvent.
     */
    @Subscribe
    public void onEventMainThread(SelectSearchHistoryEvent event) {
        editText.setText(event.getText());
    }
}
