/*
 * Tests the mine tab of `MainActivity` against the in-process server `Store`. Before opening the
 * tab, each test seeds `Store` with a nickname, a level, orders and a collection, or alters the
 * `User/get_index` reply. It then reads the mine fragment's view through `mineView`, which
 * re-finds the fragment each time so that a rebuilt view is picked up. Other checks cover a
 * pull-to-refresh that reads the server again, the grid cells and settings icon that start their
 * screens, and an expired session that brings back the login prompt.
 */
package com.pelnono.ytb.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.JobViews;
import com.pelnono.ytb.MainActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.coupon.CouponActivity;
import com.pelnono.ytb.event.UserInfoUpdateEvent;
import com.pelnono.ytb.login.GuideActivity;
import com.pelnono.ytb.login.LoginActivity;
import com.pelnono.ytb.money.MyBalanceActivity;
import com.pelnono.ytb.money.RechargeCenterActivity;
import com.pelnono.ytb.point.MyPointActivity;
import com.pelnono.ytb.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import in.srain.cube.views.ptr.PtrFrameLayout;
import shopserver.Store;

/**
 * J39: the mine tab (MainActivity's fifth tab, MineReplaceFragment hosting MainMineFragment): User/get_index fills
 * the order badges, nickname, level and grid counters, saves the User, refreshes on a pull; its grid opens each
 * entry's screen.
 */
public class MineTabJobsTest extends AppTestBase {

    /** MainActivity as the launcher starts it, restoring the saved user, with its mine tab shown. */
    static MainActivity openMain() {
        // The activity is launched the way the launcher starts it. `GuideActivity` is expected to
        // be started, and the test then taps the mine tab's bottom button.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        started(main, GuideActivity.class);
        click(main, R.id.buttomMineLay);
        return main;
    }

    /** The mine fragment's view inside the fifth tab, or null when the tab shows the login prompt. */
    static View mineView(MainActivity main) {
        // Only the first `MineReplaceFragment` found is used. The view returned is that of
        // whatever fragment sits in its `replaceFrame`, or null when the frame holds none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineReplaceFragment) {
                Fragment mine = f.getChildFragmentManager().findFragmentById(R.id.replaceFrame);
                return mine == null ? null : mine.getView();
            }
        }
        return null;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The grid's cell at this position as the tab shows it. */
    static View cell(View mine, int position) {
        return JobViews.shownItem((GridView) mine.findViewById(R.id.gridView), position);
    }

    private static Store.Order order(String uid, String state) {
        Store.Order o = new Store.Order();
        // `System.nanoTime()` keeps the order numbers apart when several orders are made back to
        // back.
        o.order_no = "T" + System.nanoTime();
        o.uid = uid;
        o.state = state;
        return o;
    }

    @Test
    public void mineTabShowsServerCountsRefreshesAndOpensEntries() {
        User user = signUp();
        Store.User held = store().user(user.getUid());
        held.nickname = "小明";
        // A `vipCls` of 2 is what the `memberText` label asserted below is derived from.
        held.vipCls = 2;
        // The shared orders list is changed while holding the store's monitor, the same lock the
        // other tests take when they change server collections.
        synchronized (store()) {
            // One order in state "0" and two in state "2": the asserts below expect the wait-pay
            // badge to read "1" and the wait-receive badge to read "2". The wait-send and
            // after-sale badges have no orders, so they are hidden.
            store().orders.add(order(user.getUid(), "0"));
            store().orders.add(order(user.getUid(), "2"));
            store().orders.add(order(user.getUid(), "2"));
        }
        Store.Collection c = new Store.Collection();
        c.id = "c" + user.getUid();
        c.kind = "goods";
        c.target = store().goods.get(0).id;
        // This single goods collection should appear as "1" in grid cell 0 and as
        // `collection_goods` 1 in the saved `User`.
        held.collections.add(c);

        MainActivity main = openMain();
        View mine = mineView(main);
        assertNotNull("mine fragment shown for a logged-in user", mine);
        waitFor("nickname from User/get_index", () -> "小明".equals(text(mine, R.id.nameText)));
        assertEquals("黄金会员", text(mine, R.id.memberText));
        assertEquals("1", text(mine, R.id.waitPayNumText));
        assertEquals(View.GONE, mine.findViewById(R.id.waitSendNumText).getVisibility());
        assertEquals("2", text(mine, R.id.waitReceiveNumText));
        assertEquals(View.GONE, mine.findViewById(R.id.afterSaleNumText).getVisibility());
        assertEquals("1", text(cell(mine, 0), R.id.numText));
        assertEquals("收藏商品", text(cell(mine, 0), R.id.itemText));
        // The values from `User/get_index` are expected to be saved and read back through
        // `Util.getUserBean()`.
        assertEquals("小明", Util.getUserBean().getNickname());
        assertEquals(1, Util.getUserBean().getCollection_goods());

        // a pull to refresh reads the server again
        held.nickname = "大明";
        PtrFrameLayout ptr = (PtrFrameLayout) mine.findViewById(R.id.ptrLay);
        ptr.setDurationToCloseHeader(0); // no header animation: the paused clock never ends one
        // The refresh starts at once, with no delay before the header pulls down.
        ptr.autoRefresh(true, 0);
        waitFor("refreshed nickname", () -> "大明".equals(text(mine, R.id.nameText)));

        // The targets are listed in grid order, so cell `i` must start `targets[i]`.
        Class<?>[] targets = {CollectGoodAtcivity.class, CollectShopAtcivity.class, MyPointActivity.class,
                BrowseRecordActivity.class, MyBalanceActivity.class, CouponActivity.class, RechargeCenterActivity.class,
                UserInfoActivity.class, HelperActivty.class, FeedbackActivity.class};
        for (int i = 0; i < targets.length; i++) {
            JobViews.tapShown(cell(mine, i));
            @SuppressWarnings("unchecked")
            Class<? extends Activity> target = (Class<? extends Activity>) targets[i];
            started(main, target);
        }
        // The settings icon sits outside the grid and is checked on its own.
        mine.findViewById(R.id.settingIcon).performClick();
        started(main, SettingActivity.class);
    }

    @Test
    public void aUserWithoutCardAndTheTabsViewMadeAgain() {
        signUp();
        // Every `User/get_index` reply has its `cardInfo` object replaced with null. For example,
        // `"cardInfo":{"no":"1"}` becomes `"cardInfo":null`. The pattern `[^}]*` stops at the
        // first closing brace.
        replaceReplies("User/get_index", 200, reply -> reply.replaceAll("\"cardInfo\":\\{[^}]*}", "\"cardInfo\":null"));
        MainActivity main = openMain();
        waitFor("nickname from User/get_index", () -> "小张".equals(text(mineView(main), R.id.nameText)));
        // The user parsed from that reply must carry no card info.
        assertNull(User.getmUser().getCardInfo());

        // the mine fragment's view made again while the fragment lives, as a detach and attach do
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineReplaceFragment) {
                FragmentManager frame = f.getChildFragmentManager();
                Fragment mine = frame.findFragmentById(R.id.replaceFrame);
                // Detaching and attaching with `commitNow` destroys the fragment's view and makes
                // a new one at once, while the same fragment instance stays. The event below must
                // therefore reach the new view.
                frame.beginTransaction().detach(mine).commitNow();
                frame.beginTransaction().attach(mine).commitNow();
            }
        }
        User.getmUser().setNickname("小李");
        EventBus.getDefault().post(new UserInfoUpdateEvent(false));
        // The text is read straight after the post with no wait, and through a fresh `mineView`
        // lookup, so the new view has to be updated by the time `post` returns.
        assertEquals("小李", text(mineView(main), R.id.nameText));
    }

    @Test
    public void expiredLoginLeavesTheTabForTheLoginPrompt() {
        User user = signUp();
        // With its tokens cleared, the user's saved session is refused. The tab is then expected
        // to start `LoginActivity`, mark the user logged out, and show `loginLay` without the mine
        // fragment.
        store().user(user.getUid()).tokens.clear();
        MainActivity main = openMain();
        started(main, LoginActivity.class);
        assertFalse(Util.getUserBean().isLogOn());
        View loginLay = main.findViewById(R.id.loginLay);
        waitFor("login prompt in the tab", () -> loginLay.getVisibility() == View.VISIBLE && mineView(main) == null);
        // The prompt's button starts the login screen again, and the mine tab stays the one shown.
        click(main, R.id.loginButton);
        started(main, LoginActivity.class);
        assertTrue(main.findViewById(R.id.buttomMineLay).isShown());
    }
}
