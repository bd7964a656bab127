/*
 * Checks the home tab of MainActivity: it waits until the goods list matches the Store's type-1
 * goods, checks the bulletin and banner, then clicks every menu cell and checks which screen
 * starts and with which extras. The area chooser is opened from the area text and a row is picked
 * to change the shown area. The second test makes Index/index fail by removing the Store's
 * banners, checks the error state and its reload, then compares the entries a guest and a
 * signed-up user get. startHome sets the main and home fields that the menu helper reads, so each
 * test calls it before anything else.
 */
package com.pelnono.ytb.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.JobViews;
import com.pelnono.ytb.MainActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.buy.GlobalBuyActivity;
import com.pelnono.ytb.buy.PanicBuyActivty;
import com.pelnono.ytb.buy.ShopCartActivity;
import com.pelnono.ytb.coupon.GetCouponCenterActivity;
import com.pelnono.ytb.good.GoodDetailActivity;
import com.pelnono.ytb.login.LoginActivity;
import com.pelnono.ytb.login.RegisterStep1Activity;
import com.pelnono.ytb.member.MemberGoodsActivity;
import com.pelnono.ytb.search.SearchGoodActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.Store;

/**
 * J8: the home tab of MainActivity shows Index/index (banner, bulletin, goods), its entries open their screens, and the
 * area chooser from Index/get_area changes the shown area.
 */
public class HomeJobsTest extends AppTestBase {

    /**
     * Both fields are null until startHome runs.
     */
    private MainActivity main;
    private View home;

    private void startHome() {
        main = JobViews.launch();
        home = JobViews.tab(main, MainLifeFragment.class);
    }

    private View menu(String label) {
        // Menu cells are found by a tag equal to their label constant; a missing cell fails with
        // that label.
        View cell = home.findViewById(R.id.menuLay).findViewWithTag(label);
        assertNotNull(label, cell);
        return cell;
    }

    @Test
    public void homeShowsServerDataEntriesOpenTheirScreensAndAreaCanBeChosen() {
        startHome();
        LinearLayout goodsLay = (LinearLayout) home.findViewById(R.id.goodsLay);
        List<Store.Goods> expected = new ArrayList<>();
        for (Store.Goods g : store().goods) {
            // The home list shows only goods whose type is 1, in the Store's order, so expected
            // repeats that filter.
            if (g.type == 1) expected.add(g);
        }
        waitFor("home goods", () -> goodsLay.getChildCount() == expected.size());
        waitForReplies(); // the area list comes in its own reply
        assertEquals(expected.get(0).title, ((TextView) goodsLay.getChildAt(0).findViewById(R.id.titleText)).getText().toString());
        assertEquals("快报：" + store().bulletins.get(0).title,
                ((TextView) home.findViewById(R.id.bulletinText)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.slider).getVisibility());

        // Child 1 of the list is checked against expected index 1, which relies on the list
        // keeping the Store's order.
        goodsLay.getChildAt(1).performClick();
        Intent detail = started(main, GoodDetailActivity.class);
        assertEquals(expected.get(1).id, ((GoodBean) detail.getSerializableExtra("bean")).getId());

        menu(Constant.PANIC_BUY).performClick();
        assertEquals(PanicBuyActivty.TYPE_PANIC, started(main, PanicBuyActivty.class).getIntExtra("type", -1));
        menu(Constant.DEPARTMENT_BUY).performClick();
        assertEquals(PanicBuyActivty.TYPE_DEPARTMENT, started(main, PanicBuyActivty.class).getIntExtra("type", -1));
        menu(Constant.HOTEL_GROUP).performClick();
        Intent hotel = started(main, PanicBuyActivty.class);
        assertEquals(PanicBuyActivty.TYPE_GROUP, hotel.getIntExtra("type", -1));
        // The hotel entry passes parent_id "1" while plain group buy below passes none; the same
        // type value is shared, so this extra is what tells them apart.
        assertEquals("1", hotel.getStringExtra("parent_id"));
        menu(Constant.XIAOBAWANG).performClick();
        assertEquals(GlobalBuyActivity.TYPE_XIAOBAWANG, started(main, GlobalBuyActivity.class).getIntExtra("type", -1));
        menu(Constant.RECHARGE_SHARE).performClick();
        assertEquals(GlobalBuyActivity.TYPE_RECHARGE_SHARE, started(main, GlobalBuyActivity.class).getIntExtra("type", -1));
        menu(Constant.MEMBER_SHOP).performClick();
        started(main, MemberGoodsActivity.class);
        menu(Constant.GROUP_BUY).performClick();
        Intent group = started(main, PanicBuyActivty.class);
        assertEquals(PanicBuyActivty.TYPE_GROUP, group.getIntExtra("type", -1));
        assertNull(group.getStringExtra("parent_id"));
        menu(Constant.LIMIT_BUY).performClick();
        started(main, LimitListActivity.class);
        home.findViewById(R.id.searchText).performClick();
        started(main, SearchGoodActivity.class);
        home.findViewById(R.id.bulletinText).performClick();
        started(main, NewsActivity.class);

        // The area chooser lists Index/get_area; the picked name is posted and shown.
        TextView areaText = (TextView) home.findViewById(R.id.areaText);
        // Before any choice the area text holds the first service area's name.
        assertEquals(store().serviceAreas.get(0).name, areaText.getText().toString());
        areaText.performClick();
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = (RecyclerView) popup.getContentView().findViewById(R.id.listView);
        assertEquals(store().serviceAreas.size(), list.getAdapter().getItemCount());
        // Tapping row 1 picks the second area: its name is shown and the popup closes.
        JobViews.tapRow(list, 1);
        assertEquals(store().serviceAreas.get(1).name, areaText.getText().toString());
        assertTrue(!popup.isShowing());
    }

    @Test
    public void userOnlyEntriesAskToLogInAndServerErrorOffersReload() {
        List<Store.Banner> banners = store().banners;
        store().banners = null; // Index/index fails on the server
        try {
            startHome();
            waitForToast("服务器错误");
        } finally {
            // Restored in finally, so the banners return even if the toast never comes and later
            // tests are not left with a failing Index/index.
            store().banners = banners;
        }
        // The retry button belongs to the error state shown after the failed reply.
        View retry = home.findViewById(R.id.errorStateButton);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        LinearLayout goodsLay = (LinearLayout) home.findViewById(R.id.goodsLay);
        // With the banners back, the reload succeeds and the goods list fills.
        waitFor("home goods after reload", () -> goodsLay.getChildCount() > 0);
        assertEquals(View.VISIBLE, goodsLay.getVisibility());

        // Logged out: cart refused, coupon centre asks to log in, member registration asks to register.
        home.findViewById(R.id.shopcartIcon).performClick();
        assertEquals("请先登录账号", ShadowToast.getTextOfLatestToast());
        menu(Constant.GET_COUPON_CENTER).performClick();
        // The latest dialog is the login prompt shown by the coupon centre entry for a guest.
        MaterialDialog login = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("还未登录，是否去登录？", login.getContentView().getText().toString());
        login.getActionButton(DialogAction.POSITIVE).performClick();
        started(main, LoginActivity.class);
        // Member registration asks through a dialog too, and its positive button leads to
        // registration step 1 rather than login.
        menu(Constant.MEMBER_REGISTER).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        started(main, RegisterStep1Activity.class);

        // After signing up, the same entries open their screens without any prompt.
        signUp();
        menu(Constant.GET_COUPON_CENTER).performClick();
        started(main, GetCouponCenterActivity.class);
        home.findViewById(R.id.shopcartIcon).performClick();
        started(main, ShopCartActivity.class);
        // Nothing else was started beyond the screens checked above.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
