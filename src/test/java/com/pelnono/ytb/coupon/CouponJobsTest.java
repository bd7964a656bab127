/*
 * Tests receiving, listing and choosing coupons in Robolectric against the shared test store,
 * checking both screen text and the server-side user record from store().user. The first test runs
 * as one chain. Coupons received in the centre land in the user's coupon map, and the test then
 * edits that map to set up a used coupon and an expired one. It then opens the coupon list from
 * the mine tab and finally hands an order to ChooseCouponActivity, whose CouponSelectEvent
 * SelectCatcher picks up. list, rows and footer find a pager fragment's ListView and read its rows
 * apart from the load-more footer. drainStarted empties the queue of started Intents so the next
 * one comes from the tap that follows.
 */
package com.pelnono.ytb.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.JobViews;
import com.pelnono.ytb.MainActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.event.CouponSelectEvent;
import com.pelnono.ytb.good.GoodDetailActivity;
import com.pelnono.ytb.http.PreviewOrderResponse;
import com.pelnono.ytb.login.LoginActivity;
import com.pelnono.ytb.order.ChooseCouponActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import shopserver.Store;

/**
 * J23 coupons: receive in the coupon centre and on a goods screen, list them by state from the mine tab, choose one at
 * checkout.
 */
public class CouponJobsTest extends AppTestBase {

    /**
     * EventBus subscriber that keeps the last CouponSelectEvent it receives. The handler is
     * public, as EventBus requires.
     */
    public static class SelectCatcher {
        public CouponSelectEvent got;

        @Subscribe
        public void onEvent(CouponSelectEvent event) {
            got = event;
        }
    }

    @Test
    public void receiveInCentreThenListByStateAndChooseAtCheckout() {
        User user = signUp();
        // held is the server's record of this user. Its coupons map goes from coupon id to a state
        // number and is read and edited directly.
        Store.User held = store().user(user.getUid());

        GetCouponCenterActivity centre = Robolectric.buildActivity(GetCouponCenterActivity.class).setup().get();
        // Fragments are told apart by their id argument: tab 1 must hold two coupons and tab 2
        // one.
        ListView whole = list(centre, f -> "1".equals(f.getArguments().getString("id")));
        waitFor("全场券 coupons", () -> rows(whole) == 2);
        ListView fresh = list(centre, f -> "2".equals(f.getArguments().getString("id")));
        waitFor("生鲜券 coupons", () -> rows(fresh) == 1);
        View row = whole.getAdapter().getView(0, null, whole);
        assertEquals("全场满100减10", ((TextView) row.findViewById(R.id.describeText)).getText().toString());
        row.findViewById(R.id.getCouponView).performClick();
        waitForToast("领取优惠券成功");
        // Receiving a coupon stores state 1 under its id.
        assertEquals(Integer.valueOf(1), held.coupons.get("1"));
        row.findViewById(R.id.getCouponView).performClick();
        waitForToast("您已领取过该优惠券");
        whole.getAdapter().getView(1, null, whole).findViewById(R.id.getCouponView).performClick();
        waitFor("second coupon held", () -> held.coupons.containsKey("2"));

        // Preconditions on the server: coupon 2 spent, and one that has run out.
        held.coupons.put("2", 3);
        // The expired coupon keeps state 1, like an unused one; only its past end_time puts it in
        // the expired tab.
        held.coupons.put(expiredCoupon().id, 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drainStarted(main);
        click(main, R.id.buttomMineLay);
        GridView grid = JobViews.mineGrid(main);
        // Item 5 of the mine grid opens CouponActivity, and the started Intent is then used to
        // build that screen.
        grid.getAdapter().getView(5, null, grid).performClick();
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, started(main, CouponActivity.class))
                .setup().get();
        // Each tab shows its count: one unused (coupon 1), one expired, and one used (coupon 2,
        // state 3).
        waitFor("tab counts", () -> text(coupons, R.id.unuseRadio).equals("未使用（1)")
                && text(coupons, R.id.overdueRadio).equals("已过期（1)") && text(coupons, R.id.usedRadio).equals("已使用（1)"));
        // The type argument is 1 for the unused tab and 3 for the used tab.
        ListView unused = list(coupons, f -> f.getArguments().getInt("type") == 1);
        View unusedRow = unused.getAdapter().getView(0, null, unused);
        assertEquals("满100可用", ((TextView) unusedRow.findViewById(R.id.fullText)).getText().toString());
        ListView used = list(coupons, f -> f.getArguments().getInt("type") == 3);
        assertEquals("全场无门槛5元券", ((TextView) used.getAdapter().getView(0, null, used)
                .findViewById(R.id.describeText)).getText().toString());

        // At checkout a coupon is offered only if the order reaches its minimum: with the VIP total when paid with the
        // balance, with the normal total when paid by WeChat.
        PreviewOrderResponse.BodyBean order = new PreviewOrderResponse.BodyBean();
        // Totals of 120 and 90. With the balance, the VIP total of 90 is under coupon 1's 100
        // minimum, so nothing is offered. By WeChat the 120 total reaches it, so coupon 1 is the
        // one choice.
        order.setTotal_price(120);
        order.setVip_total_price(90);
        order.setPayType(Constant.PAY_TYPE_CARD);
        ChooseCouponActivity byBalance = Robolectric.buildActivity(ChooseCouponActivity.class,
                new Intent().putExtra("bean", order)).setup().get();
        // waitForReplies is used because the expected count, zero, is the same as before the reply
        // arrives.
        waitForReplies();
        assertEquals(0, ((ListView) byBalance.findViewById(R.id.listView)).getAdapter().getCount());
        order.setPayType(Constant.PAY_TYPE_WECHAT);
        ChooseCouponActivity choose = Robolectric.buildActivity(ChooseCouponActivity.class,
                new Intent().putExtra("bean", order)).setup().get();
        ListView choices = (ListView) choose.findViewById(R.id.listView);
        waitFor("unused coupons to choose", () -> choices.getAdapter().getCount() == 1);
        SelectCatcher catcher = new SelectCatcher();
        // Registered only around the click, so the event from the item click is caught and the
        // catcher does not stay on the default bus.
        EventBus.getDefault().register(catcher);
        try {
            choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
        assertNotNull(catcher.got);
        assertEquals("1", catcher.got.getCouponBean().getId());
        // Choosing a coupon finishes the screen.
        assertTrue(choose.isFinishing());
    }

    @Test
    public void goodsScreenStripAsksToLogInFirstThenReceives() {
        // The goods screen is opened before signUp, so the first coupon tap meets a logged-out
        // user.
        GoodDetailActivity logged = goodsScreen();
        RecyclerView strip = (RecyclerView) logged.findViewById(R.id.couponListView);
        waitFor("coupon strip", () -> strip.getAdapter().getItemCount() > 0);
        // The holder is created and bound by hand so its itemView can be tapped without the strip
        // laying out. The same holder is tapped again after signUp.
        RecyclerView.ViewHolder holder = strip.getAdapter().createViewHolder(strip, 0);
        strip.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.performClick();
        waitForToast("请先登录账号");

        User user = signUp();
        holder.itemView.performClick();
        waitForToast("领取优惠券成功");
        // The new user holds exactly that one coupon.
        assertEquals(1, store().user(user.getUid()).coupons.size());
    }

    @Test
    public void expiredTokenOnTheCouponListOpensLogin() {
        User user = signUp();
        // Clearing the server's tokens leaves the app holding an unknown token. The coupon list
        // must then start LoginActivity and log the user out locally.
        store().user(user.getUid()).tokens.clear();
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        waitFor("login screen", () -> {
            // peekNextStartedActivity leaves the Intent queued while the wait polls.
            Intent next = shadowOf(coupons).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertFalse(User.getmUser().isLogOn());
    }

    @Test
    public void centreWithoutTabsAFailedNextPageAndASwipeOnTheList() {
        signUp();
        // An empty body object gives the centre no coupon categories, so the pager has no tabs.
        replaceReplies("User/get_coupon_center", 200, reply -> "{\"head\":{\"code\":100,\"mes\":\"\"},\"body\":{}}");
        GetCouponCenterActivity none = open(GetCouponCenterActivity.class, new Intent());
        waitForReplies();
        assertEquals(0, ((ViewPager) none.findViewById(R.id.viewPager)).getAdapter().getCount());
        restoreReplies();

        // 25 extra coupons in category 1 with an end_time far ahead. With the two already in tab 1
        // that makes 27, loaded as 20 and then 7.
        List<Store.Coupon> added = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            Store.Coupon c = new Store.Coupon();
            c.id = "page-" + i;
            c.classify_id = "1";
            c.describe = "翻页券" + i;
            c.start_time = "2020-01-01 00:00:00";
            c.end_time = "2099-12-31 23:59:59";
            added.add(c);
        }
        store().coupons.addAll(added);
        try {
            GetCouponCenterActivity centre = open(GetCouponCenterActivity.class, new Intent());
            ListView whole = list(centre, f -> "1".equals(f.getArguments().getString("id")));
            waitFor("first page", () -> rows(whole) == 20);
            // Lets the first page's replies finish before the endpoint is dropped, so only the
            // next-page request fails.
            waitForReplies();
            replaceReplies("User/get_coupon_center", DROPPED, null);
            footer(whole).performClick();
            waitForReplies();
            // A failed next page keeps the 20 rows and turns the footer into a retry.
            assertEquals("加载失败，点击重试", footer(whole).getText().toString());
            assertEquals(20, rows(whole));
            restoreReplies();
            footer(whole).performClick();
            waitFor("second page", () -> rows(whole) == 27);
        } finally {
            store().coupons.removeAll(added);
        }

        CouponActivity coupons = open(CouponActivity.class, new Intent());
        ((ViewPager) coupons.findViewById(R.id.viewPager)).setCurrentItem(1); // where a swipe ends
        // Moving the pager to page 1 checks the expired radio and unchecks the unused one.
        assertTrue(((RadioButton) coupons.findViewById(R.id.overdueRadio)).isChecked());
        assertFalse(((RadioButton) coupons.findViewById(R.id.unuseRadio)).isChecked());
    }

    private static TextView footer(ListView listView) {
        // The footer is the adapter's last item. getView with a null convertView builds it fresh,
        // and it is cast to a TextView.
        return (TextView) listView.getAdapter().getView(listView.getAdapter().getCount() - 1, null, listView);
    }

    private static GoodDetailActivity goodsScreen() {
        // The screen gets a GoodBean with only id 101 set.
        GoodBean bean = new GoodBean();
        bean.setId("101");
        Intent it = new Intent().putExtra("bean", bean);
        return Robolectric.buildActivity(GoodDetailActivity.class, it).setup().get();
    }

    /**
     * Returns the expired coupon and adds it to the shared store the first time. The lookup by id
     * and the synchronized modifier keep repeat calls from adding a duplicate. Its end_time lies
     * in the past.
     */
    private static synchronized Store.Coupon expiredCoupon() {
        for (Store.Coupon c : store().coupons) {
            if ("expired-test".equals(c.id)) {
                return c;
            }
        }
        Store.Coupon c = new Store.Coupon();
        c.id = "expired-test";
        c.classify_id = "1";
        c.reduce = 3;
        c.full = 30;
        c.describe = "已过期的3元券";
        c.start_time = "2020-01-01 00:00:00";
        c.end_time = "2020-12-31 23:59:59";
        store().coupons.add(c);
        return c;
    }

    /** The list of the fragment of this activity that the predicate picks, once the pager has made it. */
    static ListView list(FragmentActivity activity, Predicate<Fragment> which) {
        // A one-element array lets the lambda pass the matching fragment out. Only fragments that
        // have both a view and arguments reach the predicate, so it can read getArguments without
        // a null check.
        Fragment[] found = new Fragment[1];
        waitFor("fragment", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && f.getArguments() != null && which.test(f)) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return (ListView) found[0].getView().findViewById(R.id.listView);
    }

    /** Rows of a list without the load-more footer. */
    static int rows(ListView listView) {
        // Subtracts the footer views. With 27 coupons and one footer the adapter counts 28, and
        // this returns 27.
        return listView.getAdapter().getCount() - listView.getFooterViewsCount();
    }

    static void drainStarted(FragmentActivity activity) {
        // Takes started Intents until none remain, so the Intents MainActivity starts during setup
        // are cleared before the next tap.
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null);
    }
}
