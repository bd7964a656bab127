/*
 * Drives the points-mall lottery screens against the shop server's Store, building each activity
 * from the intent the previous one started. Each test resets its lottery goods with freshLottery
 * so sold counts and records start from zero. The tests then check the entry counter and its point
 * price, the server's refusals in the order they arrive, the jump to login once the user's tokens
 * are gone, and the draw once every entry is sold. The static helpers readyUser, chooseAddress,
 * payWith and enter are also called from ExchangeJobsTest with its own submit screen.
 */
package com.pelnono.ytb.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.login.LoginActivity;
import com.pelnono.ytb.mine.AddressListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Store;

/**
 * J27 the lottery: a lottery goods of the points mall, its detail, the entry count, address and pay password, the points
 * going down, then the lottery records and their detail; the server's refusals and the draw once all entries are sold.
 */
public class LotteryJobsTest extends AppTestBase {

    @Test
    public void enterLotteryWithPointsThenSeeTheRecord() {
        Store.User held = readyUser();
        // Goods 4 is reset to no sold entries and no lottery records, so its remaining count
        // starts at its total of 5.
        freshLottery("4");
        int before = held.points;

        SnatchActivity snatch = Robolectric.buildActivity(SnatchActivity.class).setup().get();
        // The lottery page is SnatchActivity's default, so unlike the exchange tests no tab click
        // is needed.
        GridView grid = lotteryGrid(snatch);
        waitFor("lottery goods", () -> grid.getAdapter().getCount() == 2);
        // Index 1 is goods 4 (智能手表), priced at 50 points per entry, as submitScreen gives it
        // below.
        grid.getAdapter().getView(1, null, grid).performClick();
        LotteryDetailActivity detail = Robolectric.buildActivity(LotteryDetailActivity.class,
                started(snatch, LotteryDetailActivity.class)).setup().get();
        waitFor("lottery detail", () -> text(detail, R.id.nameText).equals("智能手表"));
        assertEquals("5", text(detail, R.id.remainText));
        WebView web = (WebView) detail.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
        assertFalse(web.getSettings().getAllowFileAccess());
        click(detail, R.id.submitText);
        LotterySubmitActivity submit = Robolectric.buildActivity(LotterySubmitActivity.class,
                started(detail, LotterySubmitActivity.class)).setup().get();

        // The counter starts at 1: two adds make 3, one reduce makes 2, and the price shown is 2 ×
        // 50 = 100.
        click(submit, R.id.addView);
        click(submit, R.id.addView);
        click(submit, R.id.reduceView);
        assertEquals("2", text(submit, R.id.numText));
        assertEquals("100", text(submit, R.id.pointText));
        click(submit, R.id.submitText);
        waitForToast("请先设置收货地址");
        chooseAddress(submit);
        assertEquals("李四", text(submit, R.id.receiverText));

        // readyUser stored pin "123456", so this password is accepted.
        payWith(submit, "123456");
        waitForToast("参与成功");
        assertTrue(submit.isFinishing());
        assertEquals(before - 100, held.points);
        // One row is built and then passed back as the convertView while polling, so each poll
        // rebinds the same view until the reloaded page shows 5 − 2 = 3 remaining.
        View row = grid.getAdapter().getView(1, null, grid);
        waitFor("lottery page reloaded", () -> ((TextView) grid.getAdapter().getView(1, row, grid)
                .findViewById(R.id.remainNumText)).getText().toString().equals("3"));

        ConversionRecordActivity records = Robolectric.buildActivity(ConversionRecordActivity.class).setup().get();
        ListView list = recordList(records, LotteryRecordFragment.class);
        waitFor("lottery record", () -> list.getAdapter().getCount() == 1);
        View record = list.getAdapter().getView(0, null, list);
        assertEquals("参与次数：2", ((TextView) record.findViewById(R.id.numText)).getText().toString());
        record.performClick();
        Intent it = started(records, LotteryOrderDetailActivity.class);
        // The lottery record passes the goods id "4", not a record id, to the order detail.
        assertEquals("4", it.getStringExtra("id"));
        LotteryOrderDetailActivity order = Robolectric.buildActivity(LotteryOrderDetailActivity.class, it).setup().get();
        waitFor("lottery order detail", () -> text(order, R.id.stateText).equals("未开奖"));
        // Two entries get two consecutive numbers, listed comma-separated.
        assertEquals("10000001,10000002", text(order, R.id.numberText));
        assertEquals("消耗100积分", text(order, R.id.pointText));
        // The address block stays hidden while the lottery is undrawn; the draw test shows it
        // after a win.
        assertEquals(View.GONE, order.findViewById(R.id.addressLay).getVisibility());
    }

    @Test
    public void submitRefusalsKeepThePointsAndTheScreen() {
        Store.User held = readyUser();
        freshLottery("3");
        // Goods 3 costs 100 points per entry; the counter cannot drop below 1, so reduce leaves 1
        // at 100 points.
        LotterySubmitActivity submit = submitScreen("3", "平板电脑", 100);
        chooseAddress(submit);
        click(submit, R.id.reduceView);
        assertEquals("1", text(submit, R.id.numText));
        assertEquals("100", text(submit, R.id.pointText));

        // A five-digit password fails the six-digit format check, then a wrong six-digit one fails
        // against the pin.
        MaterialDialog dialog = payWith(submit, "12345");
        waitForToast("密码必须是数字，且长度为6位");
        enter(dialog, "654321");
        waitForToast("支付密码错误");
        // With 150 points, 2 entries cost 200, so the next try is refused for points.
        held.points = 150;
        click(submit, R.id.addView);
        enter(dialog, "123456");
        waitForToast("积分不足");
        // Nine more adds reach 11 entries; at 1100 points this is also over budget, yet the
        // remaining-entries toast is expected, so that check comes before the points check.
        for (int i = 0; i < 9; i++) {
            click(submit, R.id.addView);
        }
        assertEquals("11", text(submit, R.id.numText));
        enter(dialog, "123456");
        waitForToast("剩余人次不足");
        assertEquals(150, held.points);
        // No refusal sold anything: yet_sale stays 0 and points stay 150.
        assertEquals(0, store().memberGood("3").yet_sale);
        assertFalse(submit.isFinishing());

        // With the user's tokens cleared, the next pay request must send the app to LoginActivity;
        // the poll takes started intents one at a time until the login one appears.
        held.tokens.clear();
        enter(dialog, "123456");
        waitFor("login screen", () -> {
            Intent next = org.robolectric.Shadows.shadowOf(submit).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void buyingTheLastEntriesDrawsTheWinner() {
        Store.User held = readyUser();
        freshLottery("4");
        LotterySubmitActivity submit = submitScreen("4", "智能手表", 50);
        chooseAddress(submit);
        // Four adds from 1 make 5 entries, 5 × 50 = 250 points, buying every entry of goods 4 so
        // yet_sale reaches 5.
        for (int i = 0; i < 4; i++) {
            click(submit, R.id.addView);
        }
        payWith(submit, "123456");
        waitForToast("参与成功");
        assertEquals(5, store().memberGood("4").yet_sale);

        LotteryOrderDetailActivity order = Robolectric.buildActivity(LotteryOrderDetailActivity.class,
                new Intent().putExtra("id", "4")).setup().get();
        // With all entries sold the lottery is drawn; the reset left this user the only entrant,
        // so the win shows the chosen receiver.
        waitFor("drawn lottery", () -> text(order, R.id.stateText).equals("中奖"));
        assertEquals(View.VISIBLE, order.findViewById(R.id.addressLay).getVisibility());
        assertEquals("李四", text(order, R.id.receiverText));
        assertEquals("未领取", text(order, R.id.receiveText));

        LotterySubmitActivity again = submitScreen("4", "智能手表", 50);
        chooseAddress(again);
        payWith(again, "123456");
        // A further entry after the draw is refused and points stay at 2000 − 250, so the refused
        // try costs nothing.
        waitForToast("该抽奖已结束");
        assertEquals(2000 - 250, held.points);
    }

    /** A new user with a pay password and an address on the server (preconditions of the lottery). */
    static Store.User readyUser() {
        // The address id is built from the uid, so each signed-up user's address gets its own id.
        User user = signUp();
        Store.User held = store().user(user.getUid());
        held.pin = "123456";
        Store.Address a = new Store.Address();
        a.addressid = "t" + user.getUid();
        a.receiver = "李四";
        a.mobile = user.getPhone();
        a.province = 2;
        a.city = 21;
        a.area = 211;
        a.detail = "人民路1号";
        a.isdefault = 1;
        held.addresses.add(a);
        return held;
    }

    /** The lottery goods with no entries yet. */
    private static void freshLottery(String id) {
        synchronized (store()) {
            // The sold count and the goods' lottery records are reset together under the store's
            // lock.
            store().memberGood(id).yet_sale = 0;
            store().lotteries.removeIf(e -> e.goods_id.equals(id));
        }
    }

    /**
     * Builds the submit screen straight from a bean, skipping grid and detail; only id, name and
     * integral are set, integral being the points per entry.
     */
    private static LotterySubmitActivity submitScreen(String id, String name, int integral) {
        MemberGoodBean bean = new MemberGoodBean();
        bean.setId(id);
        bean.setName(name);
        bean.setIntegral(integral);
        return Robolectric.buildActivity(LotterySubmitActivity.class, new Intent().putExtra("bean", bean)).setup().get();
    }

    /** Opens the address list in choose mode from the submit screen and picks the first address. */
    static void chooseAddress(android.app.Activity submit) {
        // The empty-address row opens the address list; its "type" extra must be 1, the choose
        // mode in which picking a row finishes the list.
        click(submit, R.id.noAddressLay);
        Intent it = started(submit, AddressListActivity.class);
        assertEquals(1, it.getIntExtra("type", 0));
        AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, it).setup().get();
        ListView list = (ListView) addresses.findViewById(R.id.listView);
        waitFor("addresses", () -> list.getAdapter().getCount() > 0);
        list.getAdapter().getView(0, null, list).performClick();
        assertTrue(addresses.isFinishing());
        // The submit screen's address block turning visible shows the choice came back to it.
        assertEquals(View.VISIBLE, submit.findViewById(R.id.addressLay).getVisibility());
    }

    /** Presses submit and enters the pay password in the dialog it shows. */
    static MaterialDialog payWith(android.app.Activity submit, String password) {
        click(submit, R.id.submitText);
        // Takes the most recent dialog, which must be the pay dialog submit just showed; callers
        // keep it to retype after refusals.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        enter(dialog, password);
        return dialog;
    }

    static void enter(MaterialDialog dialog, String password) {
        ((EditText) dialog.getCustomView().findViewById(R.id.passwordEdit)).setText(password);
        dialog.getCustomView().findViewById(R.id.payPwdSubmit).performClick();
    }

    /**
     * Same polling as recordList but fixed to LotteryFragment's grid; the last matching fragment's
     * view wins.
     */
    private static GridView lotteryGrid(SnatchActivity snatch) {
        View[] view = new View[1];
        waitFor("lottery page", () -> {
            for (Fragment f : snatch.getSupportFragmentManager().getFragments()) {
                if (f instanceof LotteryFragment && f.getView() != null) {
                    view[0] = f.getView().findViewById(R.id.gridView);
                }
            }
            return view[0] != null;
        });
        return (GridView) view[0];
    }

    /**
     * Polls the records screen's fragments until one of the given type has its list view; a
     * one-element array carries it out of the lambda.
     */
    static ListView recordList(ConversionRecordActivity records, Class<? extends Fragment> type) {
        View[] view = new View[1];
        waitFor(type.getSimpleName(), () -> {
            for (Fragment f : records.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    view[0] = f.getView().findViewById(R.id.listView);
                }
            }
            return view[0] != null;
        });
        return (ListView) view[0];
    }
}
