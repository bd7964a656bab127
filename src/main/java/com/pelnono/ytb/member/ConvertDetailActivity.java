/*
 * Shows one points-redeemable good: the MemberGoodBean passed in the "bean" extra supplies the
 * goods id. That id drives two loads: a WebView that loads the server-rendered detail page, and a
 * REST request for the images, name and point cost. onCreate runs baseInit before initView, which
 * wires the views and then starts loadData. loadData fills the image slider and texts and then
 * calls showContent; otherwise it calls showError or sends the user to log in again. The submit
 * button forwards the same bean to ConvertSubmitActivity. Links clicked inside the page stay in
 * the WebView only when their host matches the detail page's host.
 */
package com.pelnono.ytb.member;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

public class ConvertDetailActivity extends BaseProgressActivity {

    /**
     * The goods id is appended as the query value, so id 12 gives "...?goods_id=12". The host of
     * this URL is also the only one whose links shouldOverrideUrlLoading keeps inside the WebView.
     */
    private static final String DETAIL_PAGE_URL = "https://shop.example/index.php/ComUtil/Goods/show_integral_goods_detail?goods_id=";

    private TextView nameText;
    private TextView pointText;

    /**
     * Screen width in pixels, used only to give the slider a height equal to the screen width.
     */
    private int windowWidth;
    private SliderLayout slider;
    /**
     * Set from the launching intent in initView and read by initWebView, loadData and onClick. The
     * intent must therefore carry a MemberGoodBean under "bean".
     */
    private MemberGoodBean bean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_detail);
        baseInit();
        initView();
    }

    private void initView() {
        // Read before anything else because initWebView and loadData below both need its id.
        bean = (MemberGoodBean) getIntent().getSerializableExtra("bean");

        nameText = (TextView) findViewById(R.id.nameText);
        pointText = (TextView) findViewById(R.id.pointText);

        ((TextView) findViewById(R.id.header_title)).setText("积分兑换");
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.submitText).setOnClickListener(this);

        WebView webView = (WebView) findViewById(R.id.webView);
        initWebView(webView);

        // On a 1080-pixel-wide screen the slider below is given a height of 1080, so a full-width
        // slider shows square images.
        windowWidth = getWindowManager().getDefaultDisplay().getWidth();

        slider = (SliderLayout) findViewById(R.id.slider);
        ViewGroup.LayoutParams params = slider.getLayoutParams();
        params.height = windowWidth;
        slider.setLayoutParams(params);
        // Uses the indicator placed in the layout instead of the slider's built-in one.
        slider.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_indicator));

        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Every callback returns without touching views once the activity is finishing.
        Http.goodsGetIntegralGoodsDetail(bean.getId(), new Callback<LotteryDetailResponse>() {
            @Override
            public void onResponse(Call<LotteryDetailResponse> call, Response<LotteryDetailResponse> response) {
                if (!isFinishing()) {
                    if (response.code() == 200) {
                        // A head code of 200 or below means success, and 207 means the session
                        // must be renewed through Util.reLogin. Any other head code, or an HTTP
                        // status other than 200, switches to the error view.
                        if (response.body().getHead().getCode() <= 200) {
                            LotteryDetailResponse.BodyBean bodyBean = response.body().getBody();
                            // Clears earlier slides so a repeated load does not append the same
                            // images twice.
                            slider.removeAllSliders();
                            for (int i = 0;i < bodyBean.getImages().size();i++) {
                                String pic = bodyBean.getImages().get(i).getImg_url();
                                MySliderView textSliderView = new MySliderView(ConvertDetailActivity.this);
                                textSliderView.image(pic)
                                        .setScaleType(BaseSliderView.ScaleType.Fit);

                                slider.addSlider(textSliderView);
                            }
                            nameText.setText(bodyBean.getGoods().getName());
                            // Appending an empty string hands setText a String, so the point value
                            // is shown as text.
                            pointText.setText(bodyBean.getGoods().getIntegral() + "");

                            showContent();
                        } else if (response.body().getHead().getCode() == 207) {
                            Util.reLogin(ConvertDetailActivity.this);
                        } else {
                            showError();
                        }
                    } else {
                        showError();
                    }
                }
            }

            @Override
            public void onFailure(Call<LotteryDetailResponse> call, Throwable t) {
                if (!isFinishing()) {
                    showError();
                }
            }
        });
    }

    /**
     * The submit button passes the same bean on so the submit screen knows which good is being
     * redeemed. The back button in the header closes this screen.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.submitText:
                Intent it = new Intent(this, ConvertSubmitActivity.class);
                it.putExtra("bean", bean);
                startActivity(it);
                break;
            case R.id.header_back:
                finish();
                break;
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView(WebView webView) {
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());

        WebSettings ws = webView.getSettings();
        ws.setLoadWithOverviewMode(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
        ws.setDefaultTextEncodingName("utf-8");// 设置默认编码
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setSavePassword(true);
        ws.setSaveFormData(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setAllowFileAccess(false);
        //设置webview不使用缓存
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        ws.setDatabaseEnabled(true);
        String userAgent = ws.getUserAgentString();
        ws.setUserAgentString(userAgent);
        // Exposes this activity to the page's scripts under the name "lor".
        webView.addJavascriptInterface(this, "lor");

        webView.loadUrl(DETAIL_PAGE_URL+bean.getId());
    }

    private class MyWebViewClient extends WebViewClient {
        //网页中的链接可以点开
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load same-host links itself; any other URL is
            // handed to an external app, and true stops the WebView from navigating. For example,
            // a link to another path on the shop host stays in place, while a "tel:" link has a
            // null host, fails the comparison and goes to ACTION_VIEW.
            Uri uri = Uri.parse(url);
            String pageHost = Uri.parse(DETAIL_PAGE_URL).getHost();
            if (pageHost != null && pageHost.equalsIgnoreCase(uri.getHost())) {
                return false;
            }
            try {
                // If no installed app can handle the link, the exception is swallowed, and because
                // true is still returned the tap does nothing.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                // 没有可以打开该链接的应用
            }
            return true;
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
