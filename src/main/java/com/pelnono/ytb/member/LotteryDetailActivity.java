/*
 * Shows the detail page of one points-lottery item and leads on to submitting an entry. The item
 * comes in as the "bean" extra; its id drives both a detail request, whose reply fills a square
 * image slider, the totals and a progress bar, and a WebView that loads an HTML description for
 * the same id. loadData reports its result through the base class's showContent or showError, and
 * the submit button passes the same bean to LotterySubmitActivity.
 */
package com.pelnono.ytb.member;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.utils.Util;
import com.pelnono.ytb.widget.MySliderView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//积分商品详情
public class LotteryDetailActivity extends BaseProgressActivity {
    private MemberGoodBean bean;
    private TextView nameText;
    private TextView pointText;
    private TextView allNumText;
    private TextView remainText;
    private ProgressBar progressBar;
    private SliderLayout slider;
    /**
     * Screen width in pixels; it is used as the slider height so the images show in a square.
     */
    private int windowWidth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_detail);
        baseInit();
        initView();
    }

    private void initView() {
        // Read first, because initWebView and loadData both use its id.
        bean = (MemberGoodBean) getIntent().getSerializableExtra("bean");
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        allNumText = (TextView) findViewById(R.id.allNumText);
        remainText = (TextView) findViewById(R.id.remainText);
        nameText = (TextView) findViewById(R.id.nameText);
        pointText = (TextView) findViewById(R.id.pointText);
        ((TextView)findViewById(R.id.header_title)).setText("积分抽奖");
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.submitText).setOnClickListener(this);
        WebView webView = (WebView) findViewById(R.id.webView);
        // The description page is requested here, in parallel with the detail data loaded below.
        initWebView(webView);

        windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        slider = (SliderLayout) findViewById(R.id.slider);
        ViewGroup.LayoutParams params = slider.getLayoutParams();
        params.height = windowWidth;
        slider.setLayoutParams(params);
        slider.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_indicator));
        // Runs after the slider and text views are bound, because the callback writes into them.
        loadData();
    }

    @Override
    public void onClick(View view) {
        // The base class gets the click first; this switch handles only the submit and back
        // buttons.
        super.onClick(view);
        switch (view.getId()){
            case R.id.submitText:
                // Passes on the item received from the list unchanged, not the reloaded detail.
                Intent it = new Intent(this,LotterySubmitActivity.class);
                it.putExtra("bean",bean);
                startActivity(it);
                break;
            case R.id.header_back:
                finish();
                break;
        }
    }

    @Override
    protected void loadData() {
        // The base class call runs before the request is sent.
        super.loadData();
        Http.goodsGetIntegralGoodsDetail(bean.getId(), new Callback<LotteryDetailResponse>() {
            @Override
            public void onResponse(Call<LotteryDetailResponse> call, Response<LotteryDetailResponse> response) {
                if(!isFinishing()){
                    if(response.code() == 200){
                        // The body's own head code decides success: 200 or below fills the screen,
                        // 207 triggers a re-login, and anything else shows the error state.
                        if(response.body().getHead().getCode() <= 200){
                            LotteryDetailResponse.BodyBean bodyBean = response.body().getBody();
                            // Old slides are cleared first so that a reload does not add the
                            // images twice.
                            slider.removeAllSliders();
                            for (int i=0;i<bodyBean.getImages().size();i++) {
                                String pic = bodyBean.getImages().get(i).getImg_url();
                                MySliderView textSliderView = new MySliderView(LotteryDetailActivity.this);
                                textSliderView.image(pic).setScaleType(BaseSliderView.ScaleType.Fit);
                                slider.addSlider(textSliderView);
                            }
                            allNumText.setText("总份数："+bodyBean.getGoods().getMeet_num());
                            // Remaining shares are the total minus those already sold, e.g.
                            // meet_num 120 and yet_sale 30 show 90.
                            remainText.setText(""+(bodyBean.getGoods().getMeet_num() - bodyBean.getGoods().getYet_sale()));
                            nameText.setText(bodyBean.getGoods().getName());
                            pointText.setText(""+bodyBean.getGoods().getIntegral());
                            // A total of zero would divide by zero, so the bar is set to 0
                            // instead.
                            if(bodyBean.getGoods().getMeet_num() == 0){
                                progressBar.setProgress(0);
                            }else {
                                // Integer percent, truncated: yet_sale 30 of 120 gives 3000 / 120
                                // = 25, and 1 of 3 gives 33.
                                progressBar.setProgress(bodyBean.getGoods().getYet_sale() * 100 / bodyBean.getGoods().getMeet_num());
                            }
                            showContent();
                        }else if(response.body().getHead().getCode() == 207){
                            Util.reLogin(LotteryDetailActivity.this);
                        }else {
                            showError();
                        }
                    }else {
                        showError();
                    }
                }
            }

            @Override
            public void onFailure(Call<LotteryDetailResponse> call, Throwable t) {
                if(!isFinishing()){
                    showError();
                }
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView(WebView webView) {
        // The page loads in the WebView itself, and the chrome client handles progress and title
        // callbacks.
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(false);
        // LOAD_NO_CACHE always fetches the page from the network, so the description matches the
        // current item.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setDatabaseEnabled(true);
        String agentWeb = webSettings.getUserAgentString();
        webSettings.setUserAgentString(agentWeb);
        webView.addJavascriptInterface(this, "lor");
        // The goods id is appended as the goods_id query parameter.
        webView.loadUrl("https://mall.example/index.php/ComUtil/Goods/show_integral_goods_detail?goods_id="+bean.getId());
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load every link itself instead of handing it to
            // another app.
            return false;
        }

    }

    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }  
    }
}
