/*
 * Drives a balance payment through the app's screens and checks the shop server's Store
 * afterwards. buyer() gives a new user an address, a pay password and a cart line. confirm()
 * checks the cart out into the confirm page, and pay() opens the password dialog and submits it.
 * The tests build each next activity from the intent the previous one started, then read orders,
 * balance in cents and the cart from the Store. They cover a full payment, dropped calls with a
 * double tap, refused passwords and low balance, and an expired token.
 */
package com.pelnono.ytb.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.JobViews;
import com.pelnono.ytb.R;
import com.pelnono.ytb.good.GoodDetailJobsTest;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.buy.CartJobsTest;
import com.pelnono.ytb.buy.ShopCartActivity;
import com.pelnono.ytb.login.LoginActivity;
import com.pelnono.ytb.order.AffirmOrderActivty;
import com.pelnono.ytb.order.ConfirmOrderJobsTest;
import com.pelnono.ytb.order.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUiAutomation;

import java.util.concurrent.CompletableFuture;

import shopserver.Store;

/**
 * J18 paying an order with the balance and the pay password, from the cart (J16) through the confirm page (J17).
 */
public class PayJobsTest extends AppTestBase {

    /** A user with an address and a pay password (preconditions held by the server), eggs in the cart. */
    private static User buyer() {
        User user = signUp();
        ConfirmOrderJobsTest.address(user, "a" + user.getUid(), "张三", 21, 211, "体育东路1号", 1);
        // The pay password is written straight onto the server's user, so pay() must send these
        // same six digits to pass the server's check.
        store().user(user.getUid()).pin = "123456";
        // Two of goods "107" with no spec values; this cart line is what the confirm page totals
        // and what every test's order is built from.
        CartJobsTest.inCart(user, "107", "", 2);
        return user;
    }

    /** The confirm page, reached from the cart's checkout. */
    private static AffirmOrderActivty confirm(ShopCartActivity cart) {
        // The checkout button. Robolectric does not launch started activities itself, so the
        // started intent is handed to a fresh AffirmOrderActivty.
        click(cart, R.id.deleteText);
        return Robolectric.buildActivity(AffirmOrderActivty.class,
                started(cart, AffirmOrderActivty.class)).setup().get();
    }

    /** Opens the pay-password dialog and submits the password. */
    private static MaterialDialog pay(AffirmOrderActivty a, String password) {
        click(a, R.id.toPayText);
        // The dialog is taken as the latest shown, so it has to be fetched right after the click
        // that opens it.
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) d.getCustomView().findViewById(R.id.passwordEdit)).setText(password);
        // Submitting only starts the server calls; callers wait for the toast that ends them.
        d.getCustomView().findViewById(R.id.payPwdSubmit).performClick();
        return d;
    }

    @Test
    public void balancePaymentPaysOrderAndOpensIt() {
        User user = buyer();
        ShopCartActivity cart = CartJobsTest.openCart();
        AffirmOrderActivty a = confirm(cart);
        // ¥64.00 is 6400 cents, the amount the balance check below expects to be taken off.
        assertEquals("¥64.00 ", text(a, R.id.amountText));

        MaterialDialog d = pay(a, "123456");
        waitForToast("支付成功");
        assertTrue(!d.isShowing());
        // The result screen is built from the intent the confirm page started after paying.
        ActivityController<PayResultActivity> result = Robolectric.buildActivity(PayResultActivity.class,
                started(a, PayResultActivity.class)).setup();
        assertEquals("支付成功", text(result.get(), R.id.resultText));

        Store.User su = store().user(user.getUid());
        Store.Order order = store().ordersOf(user.getPhone()).get(0);
        // State "1" is paid and waiting to ship; an order not yet paid stays "0".
        assertEquals("1", order.state);
        // Balance is in cents: the 100000 a new buyer holds, as the refusal test also shows, less
        // the 6400 paid.
        assertEquals(100000 - 6400, su.balance);
        // Creating the order removes its goods from the cart, so after paying the cart is empty.
        assertTrue(su.cart.isEmpty());

        // Closing the result opens the order waiting to ship, and the cart reloads empty.
        click(result.get(), R.id.submitText);
        result.pause().stop().destroy();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                started(a, OrderDetailActivity.class)).setup().get();
        // The detail loads in the background, so the state text is polled until it reads 待发货.
        waitFor("order detail", () -> text(detail, R.id.stateText).equals("待发货"));
        assertEquals("订单号：" + order.order_no, text(detail, R.id.orderNoText));
        assertEquals("实付款：¥64.00", text(detail, R.id.amountText));
        ListView lines = (ListView) cart.findViewById(R.id.listView);
        // The cart's list reloads in the background after paying, so its count is polled rather
        // than read once.
        waitFor("cart reloaded empty", () -> lines.getAdapter().getCount() == 0);
    }

    /** A finger's tap at the middle of the view, taken by whichever window is on top there. */
    private static void touch(View view) {
        int[] at = new int[2];
        // Screen coordinates are needed because the injected tap goes to whichever window is on
        // top at that point, here the dialog.
        view.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        // A DOWN then an UP at the same time and place make one tap.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(now, now, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        // Idling the main looper lets the click handler run before the next tap is injected.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedCallsAreToldAndCanBeSentAgainAndASecondTapBeforeTheReplyPaysOnce() {
        User user = buyer();
        AffirmOrderActivty a = confirm(CartJobsTest.openCart());
        // Only the pay call is dropped, so the order is already created; this leaves the unpaid
        // order that the final count includes.
        replaceReplies("Pay/create_pay_order", DROPPED, null);
        MaterialDialog d = pay(a, "123456");
        waitForToast("支付失败，请检查网络连接后重试~");
        restoreReplies();
        replaceReplies("Order/create_order", DROPPED, null);
        // Submitting again from the same dialog creates a new order, and now that call is the one
        // dropped.
        d.getCustomView().findViewById(R.id.payPwdSubmit).performClick();
        waitForToast("下单失败，请检查网络连接后重试~");

        // The reply is held until both taps are made.
        CompletableFuture<Void> held = new CompletableFuture<>();
        // Each create_order reply waits on held, so the second tap arrives while the first call is
        // still unanswered.
        replaceReplies("Order/create_order", 200, reply -> {
            held.join();
            return reply;
        });
        JobViews.frame();
        touch(d.getCustomView().findViewById(R.id.payPwdSubmit));
        touch(d.getCustomView().findViewById(R.id.payPwdSubmit));
        // Releasing the hold lets the waiting reply through.
        held.complete(null);
        waitForToast("支付成功");
        // Any reply caused by the second tap is waited for too, so the count below sees it.
        waitForReplies();
        assertEquals("the unpaid one and one paid", 2, store().ordersOf(user.getPhone()).size());
        // Only one 6400-cent payment left the balance, so the second tap did not pay twice.
        assertEquals(100000 - 6400, store().user(user.getUid()).balance);
    }

    @Test
    public void badPasswordsAndLowBalanceAreRefused() {
        User user = buyer();
        AffirmOrderActivty a = confirm(CartJobsTest.openCart());
        Store.User su = store().user(user.getUid());

        // A password that is not six digits: nothing is sent and the dialog stays.
        MaterialDialog d = pay(a, "12345");
        // Five digits are refused in the app before any call, which is why no order exists yet.
        assertEquals("密码必须是数字，且长度为6位", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertTrue(store().ordersOf(user.getPhone()).isEmpty());
        // Cancel closes the dialog so the next pay() opens and finds a new one.
        d.getCustomView().findViewById(R.id.payPwdCancel).performClick();

        // A wrong password: the server's message, the order stays unpaid and the balance untouched.
        d = pay(a, "654321");
        waitForToast("支付密码错误");
        assertTrue(d.isShowing());
        // The order is created before the password is checked, so it exists but stays at "0".
        assertEquals("0", store().ordersOf(user.getPhone()).get(0).state);
        assertEquals(100000, su.balance);
        d.getCustomView().findViewById(R.id.payPwdCancel).performClick();

        // Too little balance.
        su.balance = 100;
        pay(a, "123456");
        waitForToast("余额不足");
        assertEquals(100, su.balance);
        // A refused payment starts no result screen.
        assertEquals(null, shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void expiredTokenAtPaymentAsksToLogIn() {
        User user = buyer();
        AffirmOrderActivty a = confirm(CartJobsTest.openCart());
        // With its tokens cleared the user fails the server's login check on the next call.
        store().user(user.getUid()).tokens.clear();
        pay(a, "123456");
        // The login screen must have been started from the confirm page.
        started(a, LoginActivity.class);
        // The token fails already when creating the order, so none is stored.
        assertTrue(store().ordersOf(user.getPhone()).isEmpty());
    }
}
