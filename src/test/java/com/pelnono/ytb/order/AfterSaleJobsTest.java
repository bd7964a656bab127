/*
 * After-sale jobs on a buyer's orders, run on a fixed 360x640dp xxhdpi screen. openAfterSale goes
 * from the order list of one state, through the row's after-sale action, to the goods screen.
 * create opens the form from the first goods row, and chooseAddress fills the form's address from
 * the address list. The tests call these in that order because the form starts without an address.
 * Results are checked on the store: afterSaleOf finds the after-sale of an order line, and
 * fragmentList reads the lists of the two after-sale tabs.
 */
package com.pelnono.ytb.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelnono.ytb.JobViews;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.mine.AddressListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

/** J22: applying for after-sale on a goods of an order, and following it up in the after-sale lists. */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AfterSaleJobsTest extends OrderJobsBase {

    /** The after-sale goods screen of the only order in the state's list, reached through its row. */
    private OrderEvaluateActivity openAfterSale(String state) {
        // Each call builds a new order list for the state passed as type; the tests keep exactly
        // one order in that state.
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                new Intent().putExtra("type", state)).setup().get();
        // The first of the activity's order lists holds the order, and it must have one row before
        // its action is tapped.
        ListView listView = orderLists(list).get(0);
        waitForCount(listView, 1);
        // actionText_3 is the row action that leads to the goods screen, identified by the 售后
        // header checked below.
        JobViews.tapShown(JobViews.shownItem(listView, 0).findViewById(R.id.actionText_3));
        OrderEvaluateActivity goods = Robolectric.buildActivity(OrderEvaluateActivity.class,
                started(list, OrderEvaluateActivity.class)).setup().get();
        assertEquals("售后", text(goods, R.id.header_title));
        return goods;
    }

    private static View goodsRow(OrderEvaluateActivity goods) {
        ListView listView = (ListView) goods.findViewById(R.id.listView);
        return listView.getAdapter().getView(0, null, listView);
    }

    /** The form of the first goods, opened by a finger on its 申请售后 button; it starts asking for an address. */
    private static CreateAfterSaleActivity create(OrderEvaluateActivity goods) {
        ListView listView = (ListView) goods.findViewById(R.id.listView);
        JobViews.touchShown(JobViews.shownItem(listView, 0).findViewById(R.id.actionText));
        CreateAfterSaleActivity form = Robolectric.buildActivity(CreateAfterSaleActivity.class,
                started(goods, CreateAfterSaleActivity.class)).setup().get();
        // The filled address block stays hidden until an address is chosen.
        assertEquals(View.GONE, form.findViewById(R.id.addressLay).getVisibility());
        return form;
    }

    /** Picks the user's first address on the list the form opens. */
    private static void chooseAddress(CreateAfterSaleActivity form) {
        JobViews.tapShown(form.findViewById(R.id.noAddressLay));
        Intent intent = started(form, AddressListActivity.class);
        // The form asks the address list for choose mode, TYPE_CHOOSE.
        assertEquals(AddressListActivity.TYPE_CHOOSE, intent.getIntExtra("type", 0));
        AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        ListView listView = (ListView) addresses.findViewById(R.id.listView);
        waitFor("addresses", () -> listView.getAdapter().getCount() > 0);
        // Clicking a row in choose mode hands that address back and closes the list.
        listView.getAdapter().getView(0, null, listView).performClick();
        assertTrue(addresses.isFinishing());
    }

    private static Store.AfterSale afterSaleOf(Store.Line line) {
        // A linear search over all after-sales: the first whose line_id matches is returned, and
        // no match fails the test with the line id.
        for (Store.AfterSale a : store().afterSales) {
            if (a.line_id.equals(line.id)) {
                return a;
            }
        }
        throw new AssertionError("no after-sale of line " + line.id);
    }

    private static ListView fragmentList(AfterSaleListActivity activity, Class<? extends Fragment> type) {
        // Takes the first attached fragment of the given class; its view must already exist, so
        // the activity has to be set up first.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void aFailedPageOfOrdersIsToldOnTheFooterAndLoadsAgain() throws Exception {
        User u = buyer();
        // 21 orders make a full first page of 20 and one more order on the next page.
        for (int i = 0; i < 21; i++) {
            order(u, TISSUE, 2, "1");
        }
        AfterSaleListActivity follow = Robolectric.buildActivity(AfterSaleListActivity.class).setup().get();
        ListView orders = fragmentList(follow, AfterSaleListFragment.class);
        waitForCount(orders, 20);
        // Position 20 comes right after the 20 rows, so it is the footer.
        TextView footer = (TextView) orders.getAdapter().getView(20, null, orders);
        // The dropped reply and the error head each leave their own message on the footer; the
        // second attempt starts from the footer the first one left.
        failedPage(footer, "Order/get_after_sale", DROPPED, null, "获取数据失败，请查看网络后重试~");
        failedPage(footer, "Order/get_after_sale", 200, ERROR_HEAD, "服务器错误");
        // Once replies are restored, the footer tap loads the 21st order.
        restoreReplies();
        footer.performClick();
        waitForCount(orders, 21);
    }

    @Test
    public void aReturnWithReasonPhotoAndAddressShowsInBothAfterSaleLists() throws Exception {
        User u = buyer();
        String orderNo = order(u, MILK, 2, "1");
        // The order's only line, whose fields are compared with the after-sale the server stores.
        Store.Line line = store().order(orderNo).lines.get(0);
        AfterSaleListActivity follow = Robolectric.buildActivity(AfterSaleListActivity.class).setup().get();
        ListView applied = fragmentList(follow, AfterSaleingListFragment.class);
        ListView orders = fragmentList(follow, AfterSaleListFragment.class);
        waitForCount(orders, 1);
        // Before applying, the applied list is empty while the order list already has the order.
        assertEquals(0, rows(applied).getCount());

        OrderEvaluateActivity goods = openAfterSale("1");
        assertEquals("申请售后", ((TextView) goodsRow(goods).findViewById(R.id.actionText)).getText().toString());
        CreateAfterSaleActivity form = create(goods);
        // not yet shipped: only a return is offered
        assertEquals(View.GONE, form.findViewById(R.id.exchangeRadio).getVisibility());
        // Choosing the address hides the empty-address block and shows the first address's
        // receiver.
        chooseAddress(form);
        assertEquals(View.GONE, form.findViewById(R.id.noAddressLay).getVisibility());
        assertTrue(form.findViewById(R.id.addressLay).isShown());
        assertEquals("张三", text(form, R.id.receiverText));
        click(form, R.id.returnRadio);
        type(form, R.id.editText, "包装破损");
        GridView grid = (GridView) form.findViewById(R.id.gridView);
        // The first cell of the photo grid is the add-photo button; it starts a picker for a
        // result.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.pic).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        // The picker's result carries one photo, which becomes the only image on the after-sale.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, photos(photo(form, "broken")));

        click(form, R.id.submitText);
        waitForToast("申请售后成功，请等待客服审核~");
        assertTrue(form.isFinishing());
        // Success finishes both the form and the goods screen behind it.
        assertTrue(goods.isFinishing());
        Store.AfterSale sale = afterSaleOf(line);
        // A return is stored as service type 1.
        assertEquals(1, sale.service_type);
        // The whole quantity of the line is applied for.
        assertEquals(line.quantity, sale.quantity);
        assertEquals("包装破损", sale.reason_explain);
        assertEquals("张三", sale.consignee);
        assertEquals(1, sale.images.size());
        // The line is marked as in after-sale, which is what blocks a second application.
        assertEquals(1, line.is_after_sale);

        // AfterSaleUpdateEvent reloads the open lists
        waitForCount(applied, 1);
        View row = rows(applied).getView(0, null, applied);
        // A new application shows as 待处理 with the line's title.
        assertEquals("待处理", ((TextView) row.findViewById(R.id.stateText)).getText().toString());
        assertEquals(line.title, ((TextView) row.findViewById(R.id.titleText)).getText().toString());
        assertEquals(1, rows(orders).getCount());
    }

    @Test
    public void formChecksInOrderAndAGoodsInAfterSaleIsNotTakenAgain() throws Exception {
        User u = buyer();
        // State 3 is an order for which exchange is offered as well, unlike state 1.
        String orderNo = order(u, TISSUE, 2, "3");
        OrderEvaluateActivity goods = openAfterSale("3");
        CreateAfterSaleActivity form = create(goods);
        RadioButton exchange = (RadioButton) form.findViewById(R.id.exchangeRadio);
        assertEquals(View.VISIBLE, exchange.getVisibility());

        // The checks run in a fixed order, address, then service type, then reason, and each
        // refusal happens on the screen.
        click(form, R.id.submitText);
        assertEquals("请先设置联系地址", ShadowToast.getTextOfLatestToast());
        chooseAddress(form);
        click(form, R.id.submitText);
        assertEquals("请选择服务类型~", ShadowToast.getTextOfLatestToast());
        exchange.performClick();
        click(form, R.id.submitText);
        assertEquals("请描述退换货原因~", ShadowToast.getTextOfLatestToast());
        // None of the refused submits reached the server, since the line is still unmarked.
        assertEquals(0, store().order(orderNo).lines.get(0).is_after_sale);

        type(form, R.id.editText, "尺寸不对");
        // The form's Intent is kept so that a second form for the same line can be built after
        // this one succeeds.
        Intent formIntent = form.getIntent();
        click(form, R.id.submitText);
        waitForToast("申请售后成功，请等待客服审核~");
        Store.AfterSale sale = afterSaleOf(store().order(orderNo).lines.get(0));
        // An exchange is stored as service type 0.
        assertEquals(0, sale.service_type);
        // With no photo added, the images list is empty.
        assertTrue(sale.images.isEmpty());

        // the same goods again: the list marks it, and a stale form is refused by the server
        OrderEvaluateActivity again = openAfterSale("3");
        goodsRow(again).performClick();
        // The goods row itself refuses a goods already in after-sale, and no form is started.
        assertEquals("该商品正在售后处理中~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
        // A form built from the kept Intent does not know the line is taken, so only the server
        // can refuse it.
        CreateAfterSaleActivity stale = Robolectric.buildActivity(CreateAfterSaleActivity.class, formIntent).setup().get();
        chooseAddress(stale);
        click(stale, R.id.returnRadio);
        type(stale, R.id.editText, "尺寸不对");
        click(stale, R.id.submitText);
        // The server's refusal keeps the form open and leaves the order state unchanged.
        waitForToast("该商品已申请售后");
        assertFalse(stale.isFinishing());
        assertEquals("3", store().order(orderNo).state);
    }
}
