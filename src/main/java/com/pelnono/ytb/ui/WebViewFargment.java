/*
 * Builds a WebView in onCreateView and loads the url from the fragment arguments right away.
 * onDestroyView destroys that WebView, so the field is usable only between those two calls.
 */
package com.pelnono.ytb.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnono.ytb.BaseFragment;
import com.pelnono.ytb.R;

/**
 * A page that shows the web page of its "url" argument, with WebViewActivity's settings and no
 * header.
 */
public class WebViewFargment extends BaseFragment {
    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, null);
        webView = (WebView) view.findViewById(R.id.webView);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        // Together with the single-column layout, this opens the page zoomed out to fit the screen
        // width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Pages are always fetched from the network, so a reopened page never shows a cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Arguments must have been set; without them getArguments() returns null and this line
        // throws.
        webView.loadUrl(getArguments().getString("url"));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Frees the WebView's resources before the view is dropped; the field must not be used
        // after this.
        webView.destroy();
        super.onDestroyView();
    }
}
