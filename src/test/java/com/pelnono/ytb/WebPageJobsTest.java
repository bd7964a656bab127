package com.pelnono.ytb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.daimajia.slider.library.SliderLayout;
import com.pelnono.ytb.buy.GlobalBuyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * J44: WebViewActivity loads its url, takes its title from the page, walks the page history back, and its right icon
 * offers to open the page in a browser. The test plays the web engine: it fetches the page from the server and reports
 * what a browser would (progress, title, history entries) to the screen's WebChromeClient and WebView.
 */
public class WebPageJobsTest extends AppTestBase {

    private static String fetchTitle(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(out);
        }
        Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(new String(out.toByteArray(), StandardCharsets.UTF_8));
        assertTrue(m.find());
        return m.group(1);
    }

    /**
     * A back key on the page as a real WebView passes it on: to the key listener the screen set (Robolectric's
     * WebView keeps keys to itself).
     */
    private static void pressBack(WebView web) throws Exception {
        Method info = View.class.getDeclaredMethod("getListenerInfo");
        info.setAccessible(true);
        Object listeners = info.invoke(web);
        Field key = listeners.getClass().getDeclaredField("mOnKeyListener");
        key.setAccessible(true);
        ((View.OnKeyListener) key.get(listeners)).onKey(web, KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void bannerPageLoadsShowsItsTitleGoesBackAndOpensInBrowser() throws Exception {
        GlobalBuyActivity network = Robolectric.buildActivity(GlobalBuyActivity.class,
                new Intent().putExtra("type", GlobalBuyActivity.TYPE_NETWORK_SHOP)).setup().get();
        SliderLayout slider = (SliderLayout) network.findViewById(R.id.slider);
        waitForReplies(); // the slider divides by its count until the banners are in
        slider.getCurrentSlider().getView().performClick();
        Intent intent = started(network, WebViewActivity.class);
        String url = intent.getStringExtra("url");

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.web);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertEquals("加载中...", text(page, R.id.header_title));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // The engine loads the page and reports its progress and title.
        WebChromeClient chrome = shadow.getWebChromeClient();
        String title = fetchTitle(url);
        shadow.pushEntryToHistory(url);
        assertEquals(store().goods("106").title, title);
        chrome.onProgressChanged(web, 100);
        chrome.onReceivedTitle(web, title);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(title, text(page, R.id.header_title));
        assertFalse(loading.isShowing());

        // A link stays inside the WebView; back returns to the first page, a second back leaves.
        String next = server.getBaseUrl() + "Goods/show_goods_specifications?goods_id=106";
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, next));
        web.loadUrl(next);
        fetchTitle(next);
        shadow.pushEntryToHistory(next);
        pressBack(web);
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(url, web.getOriginalUrl());
        assertFalse(page.isFinishing());

        // The right icon: "浏览器打开" hands the url to a browser.
        click(page, R.id.right_image);
        Dialog sheet = ShadowDialog.getLatestDialog();
        JobViews.needText(sheet.getWindow().getDecorView(), "浏览器打开").performClick();
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(url), browser.getData());
        assertFalse(sheet.isShowing());

        pressBack(web);
        assertTrue(page.isFinishing());
    }

    @Test
    public void leavingAsThePageNearlyLoadsClosesTheLoadingDialog() {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", server.getBaseUrl() + "Goods/vip_explain")).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        WebView web = (WebView) controller.get().findViewById(R.id.web);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 90);
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(loading.isShowing());
    }
}
