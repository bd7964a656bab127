/*
 * Robolectric tests of the order lists. They cover the counters and lists reached from the mine
 * tab, each state's row actions, pay-password checks, refusals, and paging. Each test prepares one
 * buyer with orders in given states through the base helpers. It opens either the five-tab
 * all-orders screen or a single list by type, and checks rows against the store after each action.
 * Several assertions depend on every still-open list reloading after a state change. Tab positions
 * follow the states: 0 is all orders, then 1 through 4 are wait-pay, wait-send, wait-receive and
 * wait-evaluate.
 */
package com.pelnono.ytb.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnono.ytb.JobViews;
import com.pelnono.ytb.MainActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.login.LoginActivity;
import com.pelnono.ytb.pay.PayResultActivity;
import com.switfpass.pay.utils.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.Store;

/** J19: the order lists reached from the mine tab, and the actions of a row by its state. */
public class OrderListJobsTest extends OrderJobsBase {

    /**
     * This reads a view inside a row, unlike the inherited text, which reads one inside an
     * activity.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The first row of the order tab at this position, opened by its title as a user would. */
    private static View shownRow(AllOrderActivty all, int tab) {
        // The tab is opened by tapping its title in the indicator, and its list's first shown item
        // is returned.
        JobViews.tapShown(((ViewGroup) all.findViewById(R.id.indicator)).getChildAt(tab));
        return JobViews.shownItem(orderLists(all).get(tab), 0);
    }

    @Test
    public void mineTabOpensTheListsAndAnOrderIsPaidFromItsRow() throws Exception {
        User u = buyer();
        // One order in each of states 0 to 3 gives counts 4, 1, 1, 1, 1 across the tabs.
        String unpaid = order(u, TISSUE, 2, "0");
        order(u, TISSUE, 2, "1");
        order(u, TISSUE, 2, "2");
        order(u, TISSUE, 2, "3");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.buttomMineLay);
        waitFor("the wait-pay counter", () -> "1".equals(text(main, R.id.waitPayNumText)));
        assertEquals("1", text(main, R.id.waitEvaluateNumText));
        // Every recorded start is drained, so later started checks see only the starts caused by
        // the clicks that follow.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the first run's guide
        }

        click(main, R.id.orderLay);
        AllOrderActivty all = Robolectric.buildActivity(AllOrderActivty.class, started(main, AllOrderActivty.class))
                .setup().get();
        List<ListView> tabs = orderLists(all);
        assertEquals(5, tabs.size());
        int[] counts = {4, 1, 1, 1, 1};
        for (int i = 0; i < 5; i++) {
            waitForCount(tabs.get(i), counts[i]);
        }

        click(main, R.id.waitPayLay);
        Intent listIntent = started(main, OrderListActivity.class);
        // The wait-pay entry opens the single list with type "0".
        assertEquals("0", listIntent.getStringExtra("type"));
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, listIntent).setup().get();
        ListView listView = orderLists(list).get(0);
        waitForCount(listView, 1);
        View row = JobViews.shownItem(listView, 0);
        assertEquals("待支付", text(row, R.id.statusText));
        assertEquals("订单号：" + unpaid, text(row, R.id.orderIdText));

        long balance = store().user(u.getUid()).balance;
        // Paying must take exactly the order amount from the stored balance.
        long amount = store().order(unpaid).amount;
        assertEquals("去付款", text(row, R.id.actionText_1));
        JobViews.tapShown(row.findViewById(R.id.actionText_1));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.passwordEdit)).setText(PIN);
        dialog.getCustomView().findViewById(R.id.payPwdSubmit).performClick();
        waitForToast("支付成功");
        started(list, PayResultActivity.class);
        assertFalse(dialog.isShowing());
        assertEquals("1", store().order(unpaid).state);
        assertEquals(balance - amount, store().user(u.getUid()).balance);
        // OrderStateUpdateEvent reloads every list still open
        waitForCount(listView, 0);
        waitForCount(tabs.get(1), 0);
        // The wait-send tab grows from 1 to 2 because the paid order joins the one already
        // shipped-pending.
        waitForCount(tabs.get(2), 2);
    }

    @Test
    public void rowActionsCancelRemindAndConfirmThenOpenEvaluateAndAfterSale() throws Exception {
        User u = buyer();
        // A two-goods order gives the wait-pay row a "共2件商品" summary and two inner goods rows.
        String waitPay = order(u, MILK_AND_EGGS, 2, "0");
        String waitSend = order(u, TISSUE, 2, "1");
        String waitReceive = order(u, TISSUE, 2, "2");
        order(u, TISSUE, 2, "3");
        AllOrderActivty all = Robolectric.buildActivity(AllOrderActivty.class).setup().get();
        List<ListView> tabs = orderLists(all);
        int[] counts = {4, 1, 1, 1, 1};
        for (int i = 0; i < 5; i++) {
            waitForCount(tabs.get(i), counts[i]);
        }

        View row = shownRow(all, 1);
        assertTrue(text(row, R.id.detailText).startsWith("共2件商品"));
        assertEquals("both goods show", 2, ((ListView) row.findViewById(R.id.listView)).getChildCount());
        assertEquals("取消订单", text(row, R.id.actionText_2));
        JobViews.tapShown(row.findViewById(R.id.actionText_2));
        confirmDialog();
        waitForToast("已取消订单");
        // Cancelling moves the order to state "5", which no state tab shows.
        assertEquals("5", store().order(waitPay).state);
        waitForCount(tabs.get(1), 0);

        row = shownRow(all, 2);
        assertEquals("待发货", text(row, R.id.statusText));
        assertEquals("提醒发货", text(row, R.id.actionText_1));
        JobViews.tapShown(row.findViewById(R.id.actionText_1));
        waitForToast("已提醒发货，请勿重复提操作~");
        // Reminding sets a flag on the stored order and leaves its state unchanged.
        assertTrue(store().order(waitSend).reminded);

        row = shownRow(all, 3);
        JobViews.tapShown(row.findViewById(R.id.actionText_2));
        // The logistics action shows its toast at once, with no server call waited on.
        assertEquals("暂不支持查看物流~", ShadowToast.getTextOfLatestToast());
        assertEquals("确认收货", text(row, R.id.actionText_1));
        JobViews.tapShown(row.findViewById(R.id.actionText_1));
        confirmDialog();
        waitForToast("已确认收货");
        // Confirming receipt moves the order to state "3": the wait-receive tab empties and the
        // wait-evaluate tab goes from 1 to 2.
        assertEquals("3", store().order(waitReceive).state);
        waitForCount(tabs.get(3), 0);
        waitForCount(tabs.get(4), 2);

        row = shownRow(all, 4);
        assertEquals("去评价", text(row, R.id.actionText_1));
        JobViews.tapShown(row.findViewById(R.id.actionText_1));
        Intent evaluate = started(all, OrderEvaluateActivity.class);
        // Both actions open the same goods screen; only the after-sale one adds FLAG_AFTERSALE.
        assertFalse(evaluate.hasExtra("flag"));
        assertEquals("申请售后", text(row, R.id.actionText_3));
        JobViews.tapShown(row.findViewById(R.id.actionText_3));
        assertEquals(OrderEvaluateActivity.FLAG_AFTERSALE, started(all, OrderEvaluateActivity.class).getIntExtra("flag", -1));
    }

    @Test
    public void payPasswordIsCheckedAndRefusalsAreShown() throws Exception {
        User u = buyer();
        String orderNo = order(u, TISSUE, 2, "0");
        long balance = store().user(u.getUid()).balance;
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                new Intent().putExtra("type", "0")).setup().get();
        ListView listView = orderLists(list).get(0);
        waitForCount(listView, 1);
        View row = row(listView, 0);

        row.findViewById(R.id.actionText_1).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText password = (EditText) dialog.getCustomView().findViewById(R.id.passwordEdit);
        // Five digits are rejected on the device with an immediate toast, while six wrong digits
        // reach the server.
        password.setText("12345");
        dialog.getCustomView().findViewById(R.id.payPwdSubmit).performClick();
        assertEquals("密码必须是数字，且长度为6位", ShadowToast.getTextOfLatestToast());
        password.setText("654321");
        dialog.getCustomView().findViewById(R.id.payPwdSubmit).performClick();
        waitForToast("支付密码错误");
        // A wrong password keeps the dialog open and leaves both the order and the balance
        // unchanged.
        assertTrue(dialog.isShowing());
        assertEquals("0", store().order(orderNo).state);
        assertEquals(balance, store().user(u.getUid()).balance);
        dialog.getCustomView().findViewById(R.id.payPwdCancel).performClick();
        assertFalse(dialog.isShowing());

        // paid meanwhile: the row still offers cancel, the server refuses
        ok(call(cb -> Http.pay_create_pay_order(u.getUid(), u.getToken(), orderNo, 2, Base64.encode(PIN.getBytes()), cb)));
        // The row was bound before the payment, so it still offers cancel, and the server refuses
        // because the order is now in state "1".
        row.findViewById(R.id.actionText_2).performClick();
        confirmDialog();
        waitForToast("只有待付款订单可以取消");
        assertEquals("1", store().order(orderNo).state);

        // an expired token sends the user to log in again
        Store.User server = store().user(u.getUid());
        server.tokens.clear();
        OrderListActivity again = Robolectric.buildActivity(OrderListActivity.class,
                new Intent().putExtra("type", "1")).setup().get();
        started(again, LoginActivity.class);
        // Besides opening login, the expired token also logs the local user out.
        assertFalse(User.getmUser().isLogOn());
    }

    @Test
    public void listLoadsTwentyAtATimeAndTheFooterLoadsTheRest() throws Exception {
        User u = buyer();
        // Twenty-one unpaid orders need two pages of 20.
        for (int i = 0; i < 21; i++) {
            order(u, TISSUE, 1, "0");
        }
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                new Intent().putExtra("type", "0")).setup().get();
        ListView listView = orderLists(list).get(0);
        waitForCount(listView, 20);
        // With 20 rows the footer sits at adapter position 20, just after the wrapped rows.
        TextView footer = (TextView) listView.getAdapter().getView(20, null, listView);
        assertEquals("点击加载更多", footer.getText().toString());
        // A page that fails is told on the footer, the rows stay, and a tap loads it again.
        failedPage(footer, "Order/get_order", DROPPED, null, "获取数据失败，请查看网络后重试~");
        failedPage(footer, "Order/get_order", 500, reply -> "", "获取数据失败，请查看网络后重试~");
        failedPage(footer, "Order/get_order", 200, ERROR_HEAD, "服务器错误");
        // Failed pages keep the 20 rows already loaded.
        assertEquals(20, rows(listView).getCount());
        // With real replies back, one tap loads the 21st order, and the footer then says there is
        // no more.
        restoreReplies();
        footer.performClick();
        waitForCount(listView, 21);
        assertEquals("没有更多了", footer.getText().toString());
    }
}
