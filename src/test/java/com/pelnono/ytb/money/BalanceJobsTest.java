/*
 * Balance screens checked against the server store: records and the balance are kept in cents on
 * the store user, and the screens must show them in yuan. Each screen is opened from the Intent
 * that the tap on the previous screen started, and waitFor polls until asynchronous replies reach
 * the views. The recharge tests count store().recharges before acting, so a new order is found by
 * index. The history test swaps one endpoint's reply with replaceReplies to show failures, and
 * calls restoreReplies before the retry that succeeds.
 */
package com.pelnono.ytb.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.JobViews;
import com.pelnono.ytb.MainActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.wxapi.WXPayEntryActivity;
import com.switfpass.pay.activity.PayPlugin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import shopserver.Store;

/**
 * J31 (the mine tab's 我的余额 → MyBalanceActivity → RechargeListActivity) and J32 (RechargeCenterActivity: an order
 * through the SwiftPass and WeChat stand-ins, and the recharge promotions).
 */
public class BalanceJobsTest extends AppTestBase {

    /**
     * Builds a fresh row view from the adapter and returns the text of one TextView in it, so rows
     * are read without scrolling.
     */
    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void balanceFromTheMineTabWithItsHistory() {
        User user = signUp();
        Store.User saved = store().user(user.getUid());
        Store.BalanceRecord spent = new Store.BalanceRecord();
        // Amounts are in cents: -2550 shows as -25.5 in the row check below.
        spent.cents = -2550;
        spent.title = "余额支付";
        // The balance after this record is the signed-up balance, 100000 cents.
        spent.after = saved.balance;
        spent.addtime = "2026-01-02 10:00:00";
        // Inserting at index 0 puts this record ahead of the sign-up grant, so it becomes row 0 of
        // the history list.
        saved.balanceRecords.add(0, spent);

        MainActivity main = open(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        GridView grid = JobViews.mineGrid(main);
        // Position 4 of the mine grid is 我的余额, checked before the tap.
        View cell = grid.getAdapter().getView(4, null, grid);
        assertEquals("我的余额", ((TextView) cell.findViewById(R.id.itemText)).getText().toString());
        cell.performClick();
        MyBalanceActivity balance = open(MyBalanceActivity.class, started(main, MyBalanceActivity.class));
        // The 100000 cents of sign-up balance show as 1000.00 once the reply arrives.
        waitFor("balance", () -> "1000.00".equals(text(balance, R.id.moneyText)));

        click(balance, R.id.detailText);
        RechargeListActivity history = open(RechargeListActivity.class, started(balance, RechargeListActivity.class));
        ListView list = (ListView) history.findViewById(R.id.listView);
        // Footer views are subtracted so only record rows are counted: the seeded spending and the
        // sign-up grant make two.
        waitFor("balance records", () -> list.getCount() - list.getFooterViewsCount() == 2);
        assertEquals("余额支付", row(list, 0, R.id.titleText));
        assertEquals("-25.5", row(list, 0, R.id.changeNumText));
        assertEquals("新用户赠送余额", row(list, 1, R.id.titleText));
        // Income is shown with a plus sign and one decimal, while the remaining balance uses two
        // decimals.
        assertEquals("+1000.0", row(list, 1, R.id.changeNumText));
        assertEquals("余额：1000.00", row(list, 1, R.id.remainText));

        // The balance screen's submit text leads to the recharge center.
        click(balance, R.id.submitText);
        started(balance, RechargeCenterActivity.class);
    }

    @Test
    public void unpaidRechargeKeepsTheBalanceAndAPaidOneRaisesIt() {
        User user = signUp();
        Store.User saved = store().user(user.getUid());
        RechargeCenterActivity center = open(RechargeCenterActivity.class, new Intent());
        waitFor("balance", () -> "1000.00元".equals(text(center, R.id.balanceText)));
        // The order count before this test's orders; its first order is at this index and the
        // second at the next.
        int orders = store().recharges.size();

        click(center, R.id.payText);
        // With no amount chosen or typed, paying is refused on the screen and no order is made.
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());

        type(center, R.id.numEdit, "50");
        click(center, R.id.payText);
        waitFor("recharge order", () -> store().recharges.size() == orders + 1);
        Store.RechargeOrder order = store().recharges.get(orders);
        assertEquals(user.getUid(), order.uid);
        // The typed 50 becomes 5000 cents on the order.
        assertEquals(5000, order.cents);
        ActivityController<WXPayEntryActivity> wallet =
                Robolectric.buildActivity(WXPayEntryActivity.class, started(center, WXPayEntryActivity.class)).setup();
        // With no result set beforehand, the wallet screen reports a cancelled payment.
        assertEquals("支付取消", text(wallet.get(), R.id.resultText));
        click(wallet.get(), R.id.submitText);
        wallet.pause().stop().destroy();
        // The PayEvent's reload is answered before the next order, so no stale balance can come after the new one.
        waitForReplies();
        assertEquals("1000.00元", text(center, R.id.balanceText));
        assertFalse(order.paid);
        // The unpaid order leaves the store balance at 100000 cents.
        assertEquals(100000, saved.balance);

        // Paid: the wallet's callback reaches the server, and the result screen's PayEvent shows the new balance.
        PayPlugin.setNextResultForTest(0);
        click(center, R.id.payText);
        waitFor("second order", () -> store().recharges.size() == orders + 2);
        // The test completes the second order on the store through its token_id, as the payment
        // callback would, and requires that to succeed.
        assertTrue(store().completeRecharge(store().recharges.get(orders + 1).token_id));
        wallet = Robolectric.buildActivity(WXPayEntryActivity.class, started(center, WXPayEntryActivity.class)).setup();
        assertEquals("支付成功", text(wallet.get(), R.id.resultText));
        wallet.pause().stop().destroy();
        // 1000.00 plus the same typed 50 gives 1050.00.
        waitFor("new balance", () -> "1050.00元".equals(text(center, R.id.balanceText)));
    }

    @Test
    public void balanceHistoryShowsAFailedLoadAndLoadsItAgain() {
        User user = signUp();
        Store.User saved = store().user(user.getUid());
        // 24 seeded records plus the sign-up grant make 25: a first page of 20 and a second page
        // of 5.
        for (int i = 0; i < 24; i++) {
            Store.BalanceRecord paid = new Store.BalanceRecord();
            paid.cents = 100;
            paid.title = "充值" + i;
            paid.addtime = "2026-01-02 10:00:00";
            saved.balanceRecords.add(0, paid);
        }
        // The first load gets an error head, so the list shows its error view and a 服务器错误 toast.
        replaceReplies("user/get_balance_records", 200, ERROR_HEAD);
        RechargeListActivity history = open(RechargeListActivity.class, new Intent());
        waitForToast("服务器错误");
        assertTrue("the first load's error view", history.findViewById(R.id.errorStateButton).isShown());
        // Normal replies are back before the retry tap.
        restoreReplies();
        click(history, R.id.errorStateButton);
        ListView list = (ListView) history.findViewById(R.id.listView);
        waitFor("first page", () -> list.getCount() - list.getFooterViewsCount() == 20);

        // the next page lost on the way: the footer says so, and a tap loads it
        replaceReplies("user/get_balance_records", DROPPED, null);
        // The footer is the adapter's last view, and tapping it asks for the next page.
        TextView footer = (TextView) list.getAdapter().getView(list.getCount() - 1, null, list);
        footer.performClick();
        // The lost request has to settle before the footer text is checked.
        waitForReplies();
        assertEquals("加载失败，点击重试", footer.getText().toString());
        restoreReplies();
        footer.performClick();
        waitFor("second page", () -> list.getCount() - list.getFooterViewsCount() == 25);
        // After the last 5 rows the footer says there is no more to load.
        assertEquals("没有更多了", footer.getText().toString());
    }

    @Test
    public void rechargeAmountsAreReadAsTypedToTheCent() {
        signUp();
        RechargeCenterActivity center = open(RechargeCenterActivity.class, new Intent());
        waitFor("balance", () -> "1000.00元".equals(text(center, R.id.balanceText)));
        int orders = store().recharges.size();
        // A lone dot is not an amount and is refused like an empty field.
        type(center, R.id.numEdit, ".");
        click(center, R.id.payText);
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        type(center, R.id.numEdit, "0.29");
        click(center, R.id.payText);
        waitFor("recharge order", () -> store().recharges.size() == orders + 1);
        // 0.29 must go out as money=29.0; a plain double product 0.29 * 100 is 28.999999999999996,
        // so the exact 29.0 shows the amount is read to the cent.
        assertTrue(sent("pay/create_rechange_order"), sent("pay/create_rechange_order").endsWith("&money=29.0"));
    }

    @Test
    public void rechargePromotionsTab() {
        signUp();
        RechargeCenterActivity center = open(RechargeCenterActivity.class, new Intent());
        click(center, R.id.rechargeActivityLay);
        // Tapping the promotions tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) center.findViewById(R.id.viewPager)).getCurrentItem());
        ListView list = (ListView) center.findViewById(R.id.listView);
        // The list is complete once it has as many rows as the store has promotions.
        waitFor("promotions", () -> list.getAdapter().getCount() == store().rechargeActivities.size());
        View first = JobViews.shownItem(list, 0);
        assertTrue("promotions show", first.isShown());
        assertEquals(store().rechargeActivities.get(0).title, ((TextView) first.findViewById(R.id.titleView)).getText().toString());
    }
}
