/*
 * Confirms a buy-now order from a goods page and follows each choice on the confirm screen into
 * the totals, then into the order the server stores. Each side screen is built from the Intent the
 * confirm screen started and hands its choice back, so the totals are read again from the confirm
 * screen after every step. address puts addresses straight onto the store user, and PayResults
 * collects what the WeChat result screen posts on the EventBus. The last test covers pickup-only
 * goods with no address, where paying is refused.
 */
package com.pelnono.ytb.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.JobViews;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.event.PayEvent;
import com.pelnono.ytb.good.GoodDetailActivity;
import com.pelnono.ytb.good.GoodDetailJobsTest;
import com.pelnono.ytb.mine.AddressListActivity;
import com.pelnono.ytb.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.Store;

/**
 * J17 confirm an order (address, coupon, pay type, delivery type, totals) from buying now on a goods page, paid by
 * WeChat, whose stand-in answers unpaid (J18's WeChat path).
 */
public class ConfirmOrderJobsTest extends AppTestBase {

    /** An address of the user, put on the server (a precondition: adding addresses is another job). */
    public static Store.Address address(User user, String id, String receiver, int city, int area, String detail,
                                        int isDefault) {
        // Fills every field the address list and the confirm screen show; the mobile number is
        // fixed and the province is always 2.
        Store.Address a = new Store.Address();
        a.addressid = id;
        a.receiver = receiver;
        a.mobile = "13800000000";
        a.province = 2;
        a.city = city;
        a.area = area;
        a.detail = detail;
        // isDefault 1 marks the address the confirm screen picks without being asked.
        a.isdefault = isDefault;
        // The address goes straight onto the store user's list, which the confirm screen and
        // address list load from the server.
        store().user(user.getUid()).addresses.add(a);
        return a;
    }

    @Test
    public void buyNowConfirmChoosesEverythingAndWeChatLeavesOrderUnpaid() {
        User user = signUp();
        address(user, "a" + user.getUid(), "张三", 21, 211, "体育东路1号", 1);
        address(user, "b" + user.getUid(), "李四", 22, 221, "科技园2号", 0);
        // Coupon key 2 is the one this order can use, worth 5.0 as the chosen-coupon text shows.
        store().user(user.getUid()).coupons.put("2", 1);
        store().user(user.getUid()).coupons.put("1", 1); // at least 100.00: more than this order

        // Buy now: 5kg apples, two of them.
        GoodDetailActivity goods = GoodDetailJobsTest.openLoaded("103");
        click(goods, R.id.buyText);
        View p = GoodDetailJobsTest.popup();
        // After the option is chosen, addView is pressed once to make two before addShopCar
        // confirms the purchase.
        JobViews.tapShown(GoodDetailJobsTest.option(p, "5kg"));
        p.findViewById(R.id.addView).performClick();
        p.findViewById(R.id.addShopCar).performClick();
        Intent it = started(goods, AffirmOrderActivty.class);
        AffirmOrderActivty a = Robolectric.buildActivity(AffirmOrderActivty.class, it).setup().get();

        // Balance pay and pickup by default: the VIP total, no postage; the default address.
        assertEquals("¥80.00 ", text(a, R.id.amountText));
        assertEquals("+ ¥0.00", text(a, R.id.freightText));
        assertEquals("张三", text(a, R.id.receiverText));

        // Express adds the postage.
        click(a, R.id.chooseDeliveryTypeLay);
        MaterialDialog delivery = (MaterialDialog) ShadowDialog.getLatestDialog();
        delivery.setSelectedIndex(1);
        delivery.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("快递", text(a, R.id.deliveryText));
        // Express freight is 6.00: 80.00 + 6.00 = 86.00.
        assertEquals("¥86.00 ", text(a, R.id.amountText));

        // WeChat pay: the normal total.
        click(a, R.id.choosePayTypeLay);
        Intent payIt = started(a, ChoosePayTypeActivity.class);
        // The pay type screen is told the current choice, 2, which is balance pay here.
        assertEquals(2, payIt.getIntExtra("payType", 0));
        ChoosePayTypeActivity payType = Robolectric.buildActivity(ChoosePayTypeActivity.class, payIt).setup().get();
        click(payType, R.id.wechatCheck);
        click(payType, R.id.submitText);
        assertEquals("微信支付", text(a, R.id.payTypeText));
        // 96.00 less the 6.00 freight leaves a goods total of 90.00 at the normal price.
        assertEquals("¥96.00 ", text(a, R.id.amountText));

        // A coupon takes its reduction off.
        click(a, R.id.chooseCouponLay);
        ChooseCouponActivity coupon = Robolectric.buildActivity(ChooseCouponActivity.class,
                started(a, ChooseCouponActivity.class)).setup().get();
        ListView coupons = (ListView) coupon.findViewById(R.id.listView);
        // The coupon list loads from the server; waiting for replies makes the count below final.
        waitForReplies();
        assertEquals("only the coupon the order can use", 1, coupons.getAdapter().getCount());
        // The coupon is chosen through the list's item click, which passes it back to the confirm
        // screen.
        coupons.performItemClick(coupons.getAdapter().getView(0, null, coupons), 0, 0);
        assertEquals("- ¥5.0(已选一张)", text(a, R.id.chooseCouponText));
        // 96.00 - 5.00 = 91.00.
        assertEquals("¥91.00 ", text(a, R.id.amountText));

        // Another address, chosen from the address list.
        click(a, R.id.addressLay);
        Intent addrIt = started(a, AddressListActivity.class);
        // Type 1 asks the address list to hand back a choice.
        assertEquals(1, addrIt.getIntExtra("type", 0));
        AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, addrIt).setup().get();
        ListView list = (ListView) addresses.findViewById(R.id.listView);
        waitFor("addresses", () -> list.getAdapter().getCount() == 2);
        // Row 1 is the second address, the non-default one of 李四.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("李四", text(a, R.id.receiverText));
        // The address text joins the names for the province, city and area codes with the detail.
        assertEquals("广东省深圳市南山区科技园2号", text(a, R.id.addressText));

        // Pay: the server charges what the page shows; the WeChat stand-in answers unpaid.
        click(a, R.id.toPayText);
        Intent wxIt = started(a, WXPayEntryActivity.class);
        Store.Order order = store().ordersOf(user.getPhone()).get(0);
        // 91.00 is stored as 9100 cents, exactly the total the page showed.
        assertEquals(9100, order.amount);
        // distribution_way 1 matches express, index 1 in the delivery dialog.
        assertEquals(1, order.distribution_way);
        assertEquals("李四", order.receiver);
        assertEquals("2", order.coupon_id);
        ActivityController<WXPayEntryActivity> wx = Robolectric.buildActivity(WXPayEntryActivity.class, wxIt).setup();
        assertEquals("支付取消", text(wx.get(), R.id.resultText));
        click(wx.get(), R.id.submitText);
        wx.pause().stop().destroy();
        // State "0" leaves the order unpaid.
        assertEquals("0", order.state);

        // Closing the result opens the order, still waiting for payment.
        Intent detailIt = started(a, OrderDetailActivity.class);
        // The order detail is opened with the order number as its id.
        assertEquals(order.order_no, detailIt.getStringExtra("id"));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, detailIt).setup().get();
        waitFor("order detail", () -> text(detail, R.id.stateText).equals("待支付"));
        assertEquals("实付款：¥91.00", text(detail, R.id.amountText));
    }

    /** The results the pay screens post. */
    public static class PayResults {
        /**
         * Each PayEvent's result is appended in arrival order, so a test can compare the whole
         * list.
         */
        final List<Integer> got = new ArrayList<>();

        @Subscribe
        public void onEvent(PayEvent event) {
            got.add(event.getResult());
        }
    }

    @Test
    public void weChatScreenWithoutSuccessPostsNoSuccess() {
        PayResults results = new PayResults();
        // The collector is registered before the screens are set up, so the events they post are
        // caught.
        EventBus.getDefault().register(results);
        // Closed without a response, and a response with another error code (-3, sending failed).
        ActivityController<WXPayEntryActivity> none = Robolectric.buildActivity(WXPayEntryActivity.class).setup();
        // A screen with no response shows the error text.
        assertEquals("支付错误", text(none.get(), R.id.resultText));
        none.pause().stop().destroy();
        ActivityController<WXPayEntryActivity> failed = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent().putExtra(PayResp.EXTRA_ERR_CODE, -3)).setup();
        assertEquals("支付错误", text(failed.get(), R.id.resultText));
        failed.pause().stop().destroy();
        // Each screen posted one event, both with result 1.
        assertEquals(Arrays.asList(1, 1), results.got);
    }

    @Test
    public void pickupOnlyGoodsAndNoAddress() {
        User user = signUp();
        GoodDetailActivity goods = GoodDetailJobsTest.openLoaded("105");
        click(goods, R.id.buyText);
        GoodDetailJobsTest.popup().findViewById(R.id.addShopCar).performClick();
        AffirmOrderActivty a = Robolectric.buildActivity(AffirmOrderActivty.class,
                started(goods, AffirmOrderActivty.class)).setup().get();

        // Pickup only: no delivery choice; without an address nothing can be paid.
        assertEquals(View.VISIBLE, a.findViewById(R.id.noAddressLay).getVisibility());
        // Pickup-only goods refuse the delivery choice with a toast.
        click(a, R.id.chooseDeliveryTypeLay);
        assertEquals("该订单只支持自提", ShadowToast.getTextOfLatestToast());
        // 168.00 carries no freight, since only pickup is allowed.
        assertEquals("¥168.00 ", text(a, R.id.amountText));
        click(a, R.id.toPayText);
        assertEquals("请设置收货地址~", ShadowToast.getTextOfLatestToast());
        // With no address, no screen is started and no order reaches the store.
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertEquals(0, store().ordersOf(user.getPhone()).size());
    }
}
