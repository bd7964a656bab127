/*
 * Drives the points-mall exchange screens against the shop server state returned by store(),
 * building each Robolectric activity from the intent the previous screen started. The main test
 * goes from the goods grid through detail, submit, address choice and pay dialog, then checks the
 * server's exchange list and the record screens. Other tests cover a success code of 200, the
 * order in which pin, password and points refusals arrive, and how the detail WebView routes
 * links. readyUser, chooseAddress and payWith come from LotteryJobsTest and must keep working for
 * both submit screens.
 */
package com.pelnono.ytb.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.stream.Collectors;
import java.util.List;

import shopserver.Store;

/**
 * J28 exchange: an exchange goods of the points mall, its detail, address and pay password, the points going down, then
 * the exchange record and its detail; the refusals of the server and the detail page's outside links.
 */
public class ExchangeJobsTest extends AppTestBase {

    @Test
    public void exchangeGoodsForPointsThenSeeTheRecord() {
        // The held user starts with the points the later assertion implies: 1500 left after a
        // 500-point exchange means 2000, the same start the lottery draw test checks.
        Store.User held = LotteryJobsTest.readyUser();

        SnatchActivity snatch = Robolectric.buildActivity(SnatchActivity.class).setup().get();
        // The convrtLay tab switches SnatchActivity from its default lottery page to the exchange
        // page; pageList then waits until that fragment's grid exists.
        click(snatch, R.id.convrtLay);
        GridView grid = (GridView) pageList(snatch, ConvertFragment.class, R.id.gridView);
        // The server gives two exchange goods; index 0 is the one whose detail names 保温杯 at 500
        // points.
        waitFor("exchange goods", () -> grid.getAdapter().getCount() == 2);
        // Clicking a freshly built row runs its click listener, which starts the detail screen;
        // started() yields that intent so the next activity gets the same extras.
        grid.getAdapter().getView(0, null, grid).performClick();
        ConvertDetailActivity detail = Robolectric.buildActivity(ConvertDetailActivity.class,
                started(snatch, ConvertDetailActivity.class)).setup().get();
        waitFor("exchange detail", () -> text(detail, R.id.nameText).equals("保温杯"));
        assertEquals("500", text(detail, R.id.pointText));
        click(detail, R.id.submitText);
        ConvertSubmitActivity submit = Robolectric.buildActivity(ConvertSubmitActivity.class,
                started(detail, ConvertSubmitActivity.class)).setup().get();
        assertEquals("500", text(submit, R.id.pointText));
        // Submitting before any address is chosen is refused with a toast and the screen stays, so
        // chooseAddress can follow on the same activity.
        click(submit, R.id.submitText);
        waitForToast("请先设置收货地址");
        LotteryJobsTest.chooseAddress(submit);
        LotteryJobsTest.payWith(submit, "123456");
        waitForToast("兑换成功");
        assertTrue(submit.isFinishing());
        // 2000 − 500 = 1500, read from the server's user object, so the deduction is checked where
        // it is stored, not on screen.
        assertEquals(1500, held.points);
        assertEquals(1, exchangesOf(held).size());

        ConversionRecordActivity records = Robolectric.buildActivity(ConversionRecordActivity.class).setup().get();
        // The records screen also has tabs; convrtLay selects the exchange records, not the
        // lottery list LotteryJobsTest reads.
        click(records, R.id.convrtLay);
        ListView list = (ListView) pageList(records, ConvertRecordFragment.class, R.id.listView);
        waitFor("exchange record", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("兑换积分：500", ((TextView) row.findViewById(R.id.pointText)).getText().toString());
        row.performClick();
        Intent it = started(records, ConvertOrderDetailActivity.class);
        // The record row passes the server's exchange id as the "id" extra, so the order detail
        // loads that exact exchange.
        assertEquals(exchangesOf(held).get(0).id, it.getStringExtra("id"));
        ConvertOrderDetailActivity order = Robolectric.buildActivity(ConvertOrderDetailActivity.class, it).setup().get();
        waitFor("exchange detail", () -> text(order, R.id.titleText).equals("保温杯"));
        assertEquals("消耗500积分", text(order, R.id.pointText));
        assertEquals("李四", text(order, R.id.receiverText));
        assertEquals("未领取", text(order, R.id.receiveText));
    }

    @Test
    public void exchangeGoodsShowWhenTheServerAnswersSuccessAs200() {
        LotteryJobsTest.readyUser();
        // Every reply for goods/get_integral_goods has its code 100 rewritten to 200, and the grid
        // must still fill with both goods, so the app has to accept either code as success.
        replaceReplies("goods/get_integral_goods", 200, reply -> reply.replace("\"code\":100", "\"code\":200"));
        SnatchActivity snatch = Robolectric.buildActivity(SnatchActivity.class).setup().get();
        click(snatch, R.id.convrtLay);
        GridView grid = (GridView) pageList(snatch, ConvertFragment.class, R.id.gridView);
        waitFor("exchange goods", () -> grid.getAdapter().getCount() == 2);
    }

    @Test
    public void refusalsKeepThePointsAndTheScreen() {
        Store.User held = LotteryJobsTest.readyUser();
        // With no pin stored, the first pay attempt is refused with the set-password toast before
        // the password or points are checked.
        held.pin = null;
        MemberGoodBean bean = new MemberGoodBean();
        bean.setId("2");
        bean.setName("蓝牙耳机");
        bean.setIntegral(1500);
        ConvertSubmitActivity submit = Robolectric.buildActivity(ConvertSubmitActivity.class,
                new Intent().putExtra("bean", bean)).setup().get();
        LotteryJobsTest.chooseAddress(submit);

        // The same dialog is kept; each refusal leaves it open, so enter() retypes into it without
        // pressing submit again.
        MaterialDialog dialog = LotteryJobsTest.payWith(submit, "123456");
        waitForToast("请先设置支付密码");
        held.pin = "123456";
        LotteryJobsTest.enter(dialog, "111111");
        waitForToast("支付密码错误");
        // 1499 is one point short of the 1500 the bean asks, once pin and password pass.
        held.points = 1499;
        LotteryJobsTest.enter(dialog, "123456");
        waitForToast("积分不足");
        // The refusals change nothing: points stay, no exchange is stored for the user and the
        // submit screen is not finishing.
        assertEquals(1499, held.points);
        assertTrue(exchangesOf(held).isEmpty());
        assertFalse(submit.isFinishing());
    }

    @Test
    public void detailPageOpensOutsideLinksInTheBrowser() {
        LotteryJobsTest.readyUser();
        MemberGoodBean bean = new MemberGoodBean();
        bean.setId("1");
        ConvertDetailActivity detail = Robolectric.buildActivity(ConvertDetailActivity.class,
                new Intent().putExtra("bean", bean)).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
        assertFalse(web.getSettings().getAllowFileAccess());
        // getNextStartedActivity removes each intent it returns, so this drains whatever setup
        // started and the null check after the first link sees only what that link caused.
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // nothing started yet is expected; drained for the checks below
        }
        // A link to the shop's own goods page answers false, so the WebView loads it itself and no
        // activity is started.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://shop.example/index.php/ComUtil/Goods/other?goods_id=1"));
        assertNull(shadowOf(detail).getNextStartedActivity());
        // Another host answers true and is handed to an ACTION_VIEW intent carrying the same URI.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page"));
        Intent it = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        assertEquals(Uri.parse("https://elsewhere.example/page"), it.getData());
    }

    /**
     * Filters the store's exchanges to the user's uid while holding the store's monitor, the same
     * lock other code synchronizing on the store takes; the result is a new list, empty when the
     * user has none.
     */
    private static List<Store.Exchange> exchangesOf(Store.User held) {
        synchronized (store()) {
            return store().exchanges.stream().filter(e -> e.uid.equals(held.uid)).collect(Collectors.toList());
        }
    }

    /**
     * Polls the activity's fragments until one of the given type has a view containing id; a
     * one-element array carries the result out of the lambda, the last matching fragment wins, and
     * it keeps waiting while the view is missing or lacks that id.
     */
    private static View pageList(android.support.v4.app.FragmentActivity activity, Class<? extends Fragment> type, int id) {
        View[] view = new View[1];
        waitFor(type.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    view[0] = f.getView().findViewById(id);
                }
            }
            return view[0] != null;
        });
        return view[0];
    }
}
