/*
 * Robolectric tests of the order detail screen. It is reached three ways: from an order row, from
 * one of that row's goods rows, and from the confirm page once the pay result screen closes. The
 * detail helper builds the screen and waits until its state text is filled. That text stays empty
 * when the server refuses, so the refusal test builds the screen directly. Orders are prepared
 * through the base helpers, and every check compares the screen with the store.
 */
package com.pelnono.ytb.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.PreviewOrderResponse;
import com.pelnono.ytb.login.LoginActivity;
import com.pelnono.ytb.pay.PayResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import shopserver.Store;

/** J20: the order detail, from an order row, from one of its goods rows, and after paying on the confirm page. */
public class OrderDetailJobsTest extends OrderJobsBase {

    private OrderDetailActivity detail(Intent intent) {
        // The detail loads asynchronously, so a non-empty state text marks the end of loading.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        waitFor("order detail", () -> text(detail, R.id.stateText).length() > 0);
        return detail;
    }

    @Test
    public void orderRowAndGoodsRowOpenTheDetailOfTheOrder() throws Exception {
        User u = buyer();
        // State "1" is paid and awaiting shipment, which list type "1" shows.
        String orderNo = order(u, MILK_AND_EGGS, 2, "1");
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                new Intent().putExtra("type", "1")).setup().get();
        ListView listView = orderLists(list).get(0);
        waitForCount(listView, 1);
        View row = row(listView, 0);

        row.performClick();
        Intent intent = started(list, OrderDetailActivity.class);
        // The order row passes its order number as the "id" extra.
        assertEquals(orderNo, intent.getStringExtra("id"));
        OrderDetailActivity detail = detail(intent);
        assertEquals("待发货", text(detail, R.id.stateText));
        assertEquals("订单号：" + orderNo, text(detail, R.id.orderNoText));
        // VIP prices 110.00 + 2 x 32.00, postage 10.00 + 6.00
        assertEquals("实付款：¥190.00", text(detail, R.id.amountText));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.addressLay).getVisibility());
        assertEquals("张三", text(detail, R.id.receiverText));
        // Milk and eggs come from two stores, so the store list has 2 rows.
        assertEquals(2, ((ListView) detail.findViewById(R.id.storeListView)).getAdapter().getCount());

        ListView goods = (ListView) row.findViewById(R.id.listView);
        assertEquals(2, goods.getAdapter().getCount());
        // Position 1 is the eggs' goods row, and it opens the same order's detail.
        goods.getAdapter().getView(1, null, goods).performClick();
        assertEquals(orderNo, started(list, OrderDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void payingOnTheConfirmPageEndsOnTheDetail() throws Exception {
        User u = buyer();
        // Only a preview is built here; no order exists until the pay dialog is submitted.
        PreviewOrderResponse preview = OrderJobsBase.<PreviewOrderResponse>call(
                cb -> Http.order_preview_order(u.getUid(), u.getToken(), TISSUE, cb)).body();
        ActivityController<AffirmOrderActivty> affirm = Robolectric.buildActivity(AffirmOrderActivty.class,
                new Intent().putExtra("bean", preview.getBody())).setup();
        click(affirm.get(), R.id.toPayText);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.passwordEdit)).setText(PIN);
        dialog.getCustomView().findViewById(R.id.payPwdSubmit).performClick();
        // Any started activity marks the end of the pay call; the result screen itself is checked
        // after.
        waitFor("pay result", () -> shadowOf(affirm.get()).peekNextStartedActivity() != null);
        List<Store.Order> orders = store().ordersOf(u.getPhone());
        assertEquals(1, orders.size());
        // Paying on the confirm page creates exactly one order, already in state "1".
        assertEquals("1", orders.get(0).state);

        // closing the result screen posts PayEvent; the confirm page opens the detail and closes
        Robolectric.buildActivity(PayResultActivity.class, started(affirm.get(), PayResultActivity.class))
                .setup().pause().stop().destroy();
        Intent intent = started(affirm.get(), OrderDetailActivity.class);
        // The detail opened by the confirm page carries the new order's number.
        assertEquals(orders.get(0).order_no, intent.getStringExtra("id"));
        assertTrue(affirm.get().isFinishing());
        assertEquals("待发货", text(detail(intent), R.id.stateText));
    }

    @Test
    public void anotherUsersOrderIsRefusedAndAnExpiredTokenLogsOut() throws Exception {
        User other = buyer();
        // This order is left unpaid and belongs to the first buyer. The screen is opened after a
        // second sign-up.
        String othersOrder = order(other, TISSUE, 2, "0");
        User u = signUp();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("id", othersOrder)).setup().get();
        waitForToast("订单不存在");
        // On refusal the state text stays empty and an error-state button is present.
        assertEquals("", text(detail, R.id.stateText));
        assertNotNull(detail.findViewById(R.id.errorStateButton));

        // With the second user's server tokens cleared, loading the detail leads to the login
        // screen.
        store().user(u.getUid()).tokens.clear();
        OrderDetailActivity expired = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("id", othersOrder)).setup().get();
        started(expired, LoginActivity.class);
    }
}
