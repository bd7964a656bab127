/*
 * Builds a detail screen that stacks a web page, a horizontal strip of coupon cards and a grid of
 * goods. All setup happens once, when onCreate calls initView. The header's back button is routed
 * through onClick, which finishes the activity. The coupon strip uses an inner adapter whose cards
 * are inflated but never bound to data. The grid hands a list of ten newly created GoodBean
 * objects to ActSkuAdapter.
 */
package com.pelnono.ytb.life;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.TextView;

import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.GoodBean;

import java.util.ArrayList;

public class ActDetailActivity extends BaseProgressActivity {

    private WebView webView;
    private RecyclerView couponList;
    private GridView goodGrid;
    private CouponAdapter couponAdapter;
    /**
     * Filled in initView and passed by reference to ActSkuAdapter, which reads its size and
     * entries whenever the grid lays out.
     */
    private ArrayList<GoodBean> goodList = new ArrayList<>() ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_detail);
        // initView looks its views up by id, so the layout has to be set before it runs.
        initView();
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        ((TextView)findViewById(R.id.header_title)).setText("活动详情");
        findViewById(R.id.header_back).setOnClickListener(this);
        webView = (WebView)findViewById(R.id.webView);
        // Returning false from shouldOverrideUrlLoading makes the WebView load each followed link
        // itself instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        webView.loadUrl("http://www.baidu.com/");
        couponList = (RecyclerView)findViewById(R.id.couponList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) ;
        // Horizontal orientation puts the coupons in a single row that scrolls sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        couponList.setLayoutManager(linearLayoutManager);
        couponAdapter = new CouponAdapter();
        couponList.setAdapter(couponAdapter);
        goodGrid = (GridView)findViewById(R.id.goodGrid);
        goodGrid.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.dp_10));
        goodGrid.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.dp_10));
        // Ten GoodBean objects built with the no-argument constructor, so the grid shows ten cells
        // holding whatever default values GoodBean carries.
        for(int i = 0 ; i < 10 ; i++){
            goodList.add(new GoodBean()) ;
        }
        goodGrid.setAdapter(new ActSkuAdapter(this,goodList));
    }


    @Override
    public void onClick(View view) {
        // The base class handles the click first, and the header-back case is checked after it.
        super.onClick(view);
        switch (view.getId()){
            case R.id.header_back:
                finish();
                break;
        }
    }

    private class CouponAdapter extends RecyclerView.Adapter<CouponHolder>{
        @Override
        public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the card's root layout params from XML are not
            // resolved against the RecyclerView.
            View view = LayoutInflater.from(ActDetailActivity.this).inflate(R.layout.item_act_detail_coupon,null) ;
            CouponHolder couponHolder = new CouponHolder(view);
            return couponHolder;
        }

        @Override
        public void onBindViewHolder(CouponHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // Always reports ten cards; onBindViewHolder sets nothing, so each card shows its
            // inflated layout unchanged.
            return 10;
        }
    }

    private class CouponHolder extends RecyclerView.ViewHolder{
        public CouponHolder(View itemView) {
            super(itemView);
        }
    }
}
