/*
 * Shows one web page, whose address arrives as the "url" intent extra, in a WebView under a custom
 * title bar. initView sets up the WebView, starts the load and shows an indeterminate loading
 * dialog. The chrome client then copies the page title into the header and, through mHandler,
 * schedules the dialog's dismissal once progress reaches 80. The back key steps back through
 * WebView history before closing the screen, and the right header button offers to open the same
 * url in another app. onDestroy clears mHandler's pending posts and closes the dialog before
 * destroying the WebView.
 */
package com.pelnono.ytb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.widget.ActionSheetDialog;

public class WebViewActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "WebViewActivity";

    private TextView header_text;
    private WebView webView;
    /**
     * Read once from the intent. It is used both for the initial load and for the open-in-browser
     * action, so later in-page navigation does not change it.
     */
    private String url;

    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity. It
     * carries only the delayed dialog dismissals, which onDestroy removes.
     */
    private Handler mHandler = new Handler();
    private View titleBar;
    /**
     * Built once in initView and shown right after loadUrl. It is closed by the delayed task or by
     * onDestroy, whichever comes first.
     */
    private MaterialDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
    }

    @SuppressLint("JavascriptInterface")
    private void initView(){
        titleBar = findViewById(R.id.titleBar);
        // progress(true, 0) makes the dialog indeterminate, so it shows no percentage.
        loadingDialog = new MaterialDialog.Builder(this).progress(true, 0).progressIndeterminateStyle(false).content("加载中...").build();
        header_text = (TextView) findViewById(R.id.header_title);
        header_text.setText("加载中...");
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.right_image).setOnClickListener(this);

        webView = (WebView) findViewById(R.id.web);
        LinearLayout.LayoutParams webLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webLayoutParams);

        // Without this client, link taps could leave the WebView. MyWebViewClient returns false,
        // so every navigation stays inside this view.
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        // Every load goes to the network and skips the cache, so reopening a page always fetches
        // it fresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 滚动条覆盖在内容区域内
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webSettings.setDatabaseEnabled(true);
        // Reads the user agent and writes the same value back, so the agent is left unchanged.
        String user = webSettings.getUserAgentString();
        webSettings.setUserAgentString(user);

        webView.setOnKeyListener(new WebViewOnKayListener());

        // From API 17 on, page JavaScript sees this activity under the name "lor", and only
        // members annotated @JavascriptInterface are reachable. On API 11 to 16 the branch instead
        // removes three built-in interfaces. Below API 11, neither branch runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(this, "lor");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
        // Shown after loadUrl starts; onProgressChanged later queues its dismissal.
        loadingDialog.show();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GLog.e("ok", "" + newConfig.orientation);
        // Portrait shows the title bar and landscape hides it, giving the page the full height.
        // Any other orientation value leaves the bar as it was.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横向
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The delayed dismiss must not run on the closed screen; the dialog closes with it.
        mHandler.removeCallbacksAndMessages(null);
        loadingDialog.dismiss();
        // The view is hidden and destroyed before super.onDestroy, after the dialog and handler
        // are already dealt with.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setVisibility(View.GONE);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // Removing every child of the decor view detaches the WebView from the window before the
        // activity finishes.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    final class MyWebChromeClient extends WebChromeClient{

        @Override
        public void onProgressChanged(WebView view, int progress) {
            setTitle("加载中...");
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress * 100);
            setProgress(progress);
            // Every callback at 80 or above queues another dismissal. Updates at 80, 90 and 100
            // queue three, each firing 800 ms after its call.
            if (progress >= 80) {
                dismissLoading();
            }
        }

        private void dismissLoading(){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            }, 800L);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title replaces the loading text that initView put in the header.
            header_text.setText(title);
        }
    }

    class WebViewOnKayListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean dealed = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK: {
                        if (webView.canGoBack()) { // 表示按返回键 时的操作
                            webView.goBack(); // 后退
                        } else {
                            // With no history left, back closes the screen through the overridden
                            // finish.
                            finish();
                        }
                        dealed = true;
                    }
                    break;
                    default:
                        break;
                }
            }

            return dealed;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.right_image:
                new ActionSheetDialog(this)
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("浏览器打开", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri content_url = Uri.parse(url);
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

}
