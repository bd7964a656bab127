/*
 * Drives MainActivity's member tab, the member goods and group buying lists and the points mall
 * under Robolectric against the test store, checking what each screen shows and which activity
 * each tap starts. Most tests sign up a user first, then change store() records and post EventBus
 * events such as PointGoodsUpdateEvent or LoginEvent to force reloads, polling with waitFor until
 * the views catch up. mainOnMemberTab and memberTab find the member page, which lives in
 * MemberReplaceFragment's child fragment manager; grid finds a fragment's gridView inside
 * SnatchActivity; rows and footer read ListView contents apart from the footer row. Tests that add
 * records to the shared store remove exactly those records in a finally block, so a failing
 * assertion does not leave them behind.
 */
package com.pelnono.ytb.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.JobViews;
import com.pelnono.ytb.MainActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.WebViewActivity;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.buy.GlobalBuyActivity;
import com.pelnono.ytb.event.LoginEvent;
import com.pelnono.ytb.good.GoodDetailActivity;
import com.pelnono.ytb.login.LoginActivity;
import com.pelnono.ytb.money.RechargeCenterActivity;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import shopserver.Store;

/**
 * J24 member tab (vip_module, reloads, entries), J25 member goods and member group buying, J26 the points mall with its
 * lottery and exchange pages.
 */
public class MemberTabJobsTest extends AppTestBase {

    @Test
    public void memberTabShowsPointsAndGoodsReloadsAndOpensItsScreens() {
        User user = signUp();
        MainActivity main = mainOnMemberTab();
        View tab = memberTab(main);
        TextView points = (TextView) tab.findViewById(R.id.pointNumText);
        // The wait ends only when the shown text equals the stored points written as a decimal
        // string, so it cannot pass on an empty or unloaded label.
        waitFor("points of the user", () -> points.getText().toString().equals("" + store().user(user.getUid()).points));
        // Both grids are expected to show two cells, one per points goods and lottery goods in the
        // store's default member goods.
        assertEquals(2, ((GridView) tab.findViewById(R.id.gridView)).getAdapter().getCount());
        GridView lotteryGrid = (GridView) tab.findViewById(R.id.lotteryGrid);
        assertEquals(2, lotteryGrid.getAdapter().getCount());

        // The stored points are changed first and the event posted after, so the wait can only
        // pass once a fresh fetch brings back 1234.
        store().user(user.getUid()).points = 1234;
        EventBus.getDefault().post(new PointGoodsUpdateEvent());
        waitFor("reload after PointGoodsUpdateEvent", () -> points.getText().toString().equals("1234"));

        // Each entry is checked through started(), which takes main's next started intent; the two
        // goods entries open the same activity and differ only in the type extra, 0 for member
        // goods and 1 for group buying.
        tab.findViewById(R.id.memberGoodsLay).performClick();
        assertEquals(0, started(main, MemberGoodsActivity.class).getIntExtra("type", -1));
        tab.findViewById(R.id.memberGroupLay).performClick();
        assertEquals(1, started(main, MemberGoodsActivity.class).getIntExtra("type", -1));
        tab.findViewById(R.id.snatchLay).performClick();
        started(main, SnatchActivity.class);
        tab.findViewById(R.id.conversionText).performClick();
        started(main, ConversionRecordActivity.class);
        tab.findViewById(R.id.rechargeLay).performClick();
        started(main, RechargeCenterActivity.class);
        tab.findViewById(R.id.golbalLay).performClick();
        started(main, GlobalBuyActivity.class);
        tab.findViewById(R.id.vipExplainText).performClick();
        assertTrue(started(main, WebViewActivity.class).getStringExtra("url").endsWith("/Goods/vip_explain"));
        // getView builds cell 1 afresh from the adapter, and its click still opens the detail for
        // the second lottery goods, passed as a serializable bean.
        lotteryGrid.getAdapter().getView(1, null, lotteryGrid).performClick();
        MemberGoodBean watch = (MemberGoodBean) started(main, LotteryDetailActivity.class).getSerializableExtra("bean");
        assertEquals("智能手表", watch.getName());
    }

    /** Taps each goods of a member-tab grid, laid out whole on the scrolled page; each opens its own screen. */
    private static void tapEach(MainActivity main, GridView grid, List<Store.MemberGood> goods,
                                Class<? extends Activity> screen) {
        // Cells come back in adapter order, so cell i is matched with goods i; the size check
        // first makes sure every goods has a cell.
        List<View> cells = JobViews.everyItem(grid);
        assertEquals(goods.size(), cells.size());
        for (int i = 0; i < cells.size(); i++) {
            JobViews.tapShown(cells.get(i));
            assertEquals(goods.get(i).name, ((MemberGoodBean) started(main, screen).getSerializableExtra("bean")).getName());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void everyPointsAndLotteryGoodsShowsWholeOnTheScrolledTab() {
        // Indices 0 to 8 are exchange goods and 9 to 15 lottery goods, so with two of each already
        // in the store the grids must reach 2 + 9 = 11 and 2 + 7 = 9 cells.
        List<Store.MemberGood> added = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            Store.MemberGood g = new Store.MemberGood();
            g.id = "90" + i;
            g.type = i < 9 ? "exchange" : "lottery";
            g.name = "会员好礼" + i;
            g.goods_introduce = "";
            g.active_rule = "";
            g.integral = 100 + i;
            g.meet_num = 10;
            g.addtime = "2024-03-01 10:00:00";
            g.img_url = "img/p1.png";
            added.add(g);
        }
        store().memberGoods.addAll(added);
        // The finally block removes only the sixteen added objects, keeping later tests on the
        // default member goods even when an assertion fails here.
        try {
            signUp();
            MainActivity main = mainOnMemberTab();
            View tab = memberTab(main);
            GridView points = (GridView) tab.findViewById(R.id.gridView);
            GridView lottery = (GridView) tab.findViewById(R.id.lotteryGrid);
            waitFor("11 points goods and 9 lottery goods",
                    () -> points.getAdapter().getCount() == 11 && lottery.getAdapter().getCount() == 9);
            // ofType keeps the store's order, existing goods first and added ones after, which
            // must match the grid order for tapEach's check by index.
            tapEach(main, points, ofType("exchange"), ConvertDetailActivity.class);
            tapEach(main, lottery, ofType("lottery"), LotteryDetailActivity.class);
        } finally {
            store().memberGoods.removeAll(added);
        }
    }

    /**
     * The store list is copied before filtering so removeIf leaves store().memberGoods untouched;
     * an unknown type gives an empty list.
     */
    private static List<Store.MemberGood> ofType(String type) {
        List<Store.MemberGood> out = new ArrayList<>(store().memberGoods);
        out.removeIf(g -> !g.type.equals(type));
        return out;
    }

    @Test
    public void guestIsOfferedTheLoginThenTheTabFollowsLogInAndOut() {
        // A guest's MemberReplaceFragment shows its login layout instead of the member page;
        // findFirst().get() throws if the fragment has not been added.
        MainActivity main = mainOnMemberTab();
        View replace = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MemberReplaceFragment).findFirst().get().getView();
        View loginLay = replace.findViewById(R.id.loginLay);
        JobViews.tapShown(loginLay.findViewById(R.id.loginButton));
        started(main, LoginActivity.class);
        // The lookup covers the replace fragment's whole view tree, so null means the member
        // page's child view is not attached under it.
        assertNull("nothing of the member page for a guest", replace.findViewById(R.id.pointNumText));

        // Signing up alone is not what the test waits on; posting LoginEvent(true) is what makes
        // the tab show the member page with the stored 777 points.
        User user = signUp();
        store().user(user.getUid()).points = 777;
        EventBus.getDefault().post(new LoginEvent(true));
        TextView points = (TextView) memberTab(main).findViewById(R.id.pointNumText);
        waitFor("points of the user on LoginEvent", () -> points.getText().toString().equals("777"));
        assertEquals(View.GONE, loginLay.getVisibility());

        // The user is marked logged off before LoginEvent(false) is posted, and the wait then
        // expects the member page's views gone from the replace fragment.
        user.setLogOn(false);
        EventBus.getDefault().post(new LoginEvent(false));
        waitFor("login prompt after logging out", () -> replace.findViewById(R.id.pointNumText) == null);
        assertTrue(loginLay.isShown());
    }

    @Test
    public void memberGoodsAndGroupBuyingListTheirChannels() {
        signUp();
        // The type extra picks the channel; setup() takes the activity through create, start and
        // resume so its first request is sent.
        MemberGoodsActivity goods = Robolectric.buildActivity(MemberGoodsActivity.class,
                new Intent().putExtra("type", MemberGoodsActivity.TYPE_GOODS)).setup().get();
        ListView list = (ListView) goods.findViewById(R.id.listView);
        // rows leaves out the footer, so 2 means two goods rows while the footer is still in the
        // adapter.
        waitFor("member goods", () -> rows(list) == 2);
        assertEquals("会员商品", text(goods, R.id.header_title));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("纯棉T恤", ((TextView) row.findViewById(R.id.titleText)).getText().toString());
        // The footer shows its end-of-list text because two rows fall short of a full page.
        assertEquals("没有更多了", footer(list));
        row.performClick();
        // The row passes GoodDetailActivity a GoodBean carrying the store id of the goods.
        assertEquals("101", ((GoodBean) started(goods, GoodDetailActivity.class).getSerializableExtra("bean")).getId());

        MemberGoodsActivity group = Robolectric.buildActivity(MemberGoodsActivity.class,
                new Intent().putExtra("type", MemberGoodsActivity.TYPE_GROUP)).setup().get();
        ListView groupList = (ListView) group.findViewById(R.id.listView);
        waitFor("member group buying", () -> rows(groupList) == 2);
        assertEquals("会员团购", text(group, R.id.header_title));
        assertEquals("火锅四人套餐", ((TextView) groupList.getAdapter().getView(1, null, groupList)
                .findViewById(R.id.titleText)).getText().toString());
    }

    @Test
    public void memberGoodsShowAFailedPageAndLoadItAgain() {
        signUp();
        // The 22 added vip goods plus the two already in the channel make 24, so the first page
        // stops at 20 and the second brings the last 4.
        List<Store.Goods> added = JobViews.manyGoods("v", "会员好物", 22, store().goods.get(0).classify_id);
        added.forEach(g -> g.channels.add("vip"));
        store().goods.addAll(added);
        try {
            MemberGoodsActivity goods = Robolectric.buildActivity(MemberGoodsActivity.class,
                    new Intent().putExtra("type", MemberGoodsActivity.TYPE_GOODS)).setup().get();
            ListView list = (ListView) goods.findViewById(R.id.listView);
            waitFor("first page", () -> rows(list) == 20);
            // The footer view is fetched once and reused for every tap; it is the last adapter
            // item and a TextView whose text reports the load state.
            TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
            // Both a DROPPED reply and a 200 reply carrying ERROR_HEAD must leave the same retry
            // text on the footer, and neither may add rows.
            for (int status : new int[]{DROPPED, 200}) {
                replaceReplies("goods/vip_goods", status, ERROR_HEAD);
                footer.performClick();
                // waitForReplies lets the failed request finish before the footer text is read.
                waitForReplies();
                assertEquals("加载失败，点击重试", footer.getText().toString());
            }
            // With the normal vip_goods reply back, the next footer tap loads from offset 20 and
            // the list reaches all 24 rows.
            restoreReplies();
            footer.performClick();
            waitFor("second page", () -> rows(list) == 24);
            assertEquals("没有更多了", footer.getText().toString());
        } finally {
            store().goods.removeAll(added);
        }
    }

    @Test
    public void rebuiltViewsKeepReloadingAndAReloadWithoutGoodsEmptiesTheGrids() {
        // the member tab, both pages of the points mall and the recharge page lose their views and get new ones
        User user = signUp();
        MainActivity main = mainOnMemberTab();
        memberTab(main);
        // grid() waits until ConvertFragment has a view, so the points mall's second page exists
        // before its views are rebuilt.
        SnatchActivity snatch = Robolectric.buildActivity(SnatchActivity.class).setup().get();
        grid(snatch, ConvertFragment.class);
        RechargeCenterActivity recharge = Robolectric.buildActivity(RechargeCenterActivity.class).setup().get();
        // The member tab's child manager is reached through MemberReplaceFragment, since the
        // member page is nested there rather than in main's own manager.
        for (FragmentManager fm : new FragmentManager[]{main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MemberReplaceFragment).findFirst().get().getChildFragmentManager(),
                snatch.getSupportFragmentManager(), recharge.getSupportFragmentManager()}) {
            // The fragment list is copied because detach and attach change the manager's list;
            // commitNow runs each transaction at once, so each view is destroyed and rebuilt
            // before the next fragment.
            for (Fragment f : new ArrayList<>(fm.getFragments())) {
                fm.beginTransaction().detach(f).commitNow();
                fm.beginTransaction().attach(f).commitNow();
            }
        }
        // Requests fired by the rebuilt views are drained before the vip_module reply is altered,
        // so none of them sees the altered reply.
        waitForReplies();

        store().user(user.getUid()).points = 4321;
        // The reply keeps its body but sets both goods lists to JSON null, and the test expects a
        // null list to empty the grid rather than keep the old cells.
        replaceReplies("goods/vip_module", 200, reply -> {
            JsonObject all = new JsonParser().parse(reply).getAsJsonObject();
            all.getAsJsonObject("body").add("integral_goods", JsonNull.INSTANCE);
            all.getAsJsonObject("body").add("lottery_goods", JsonNull.INSTANCE);
            return all.toString();
        });
        EventBus.getDefault().post(new PointGoodsUpdateEvent());
        // The tab view is looked up again because detaching and attaching replaced the old view
        // object.
        View tab = memberTab(main);
        waitFor("reload of the rebuilt tab", () -> text(tab, R.id.pointNumText).equals("4321"));
        assertEquals(0, ((GridView) tab.findViewById(R.id.gridView)).getCount());
        assertEquals(0, ((GridView) tab.findViewById(R.id.lotteryGrid)).getCount());
    }

    /**
     * The found view is cast, so id must name a TextView inside root's tree.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pointsMallSwitchesBetweenLotteryAndExchangeGoods() {
        signUp();
        SnatchActivity snatch = Robolectric.buildActivity(SnatchActivity.class).setup().get();
        // grid returns as soon as LotteryFragment has a view, when the adapter may still be empty,
        // hence the separate wait on the count.
        GridView lottery = grid(snatch, LotteryFragment.class);
        waitFor("lottery goods", () -> lottery.getAdapter().getCount() == 2);
        View first = lottery.getAdapter().getView(0, null, lottery);
        assertEquals("平板电脑", ((TextView) first.findViewById(R.id.titleText)).getText().toString());
        assertEquals("总份数：10", ((TextView) first.findViewById(R.id.allText)).getText().toString());

        // Tapping the exchange tab moves the ViewPager to page 1 and swaps which selection
        // indicator is visible.
        click(snatch, R.id.convrtLay);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) snatch.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, snatch.findViewById(R.id.convertSlelctIndex).getVisibility());
        assertEquals(View.GONE, snatch.findViewById(R.id.lotterySlelctIndex).getVisibility());
        GridView convert = grid(snatch, ConvertFragment.class);
        waitFor("exchange goods", () -> convert.getAdapter().getCount() == 2);
        View cup = convert.getAdapter().getView(0, null, convert);
        // An exchange cell shows the goods' integral cost in pointNumText.
        assertEquals("500", ((TextView) cup.findViewById(R.id.pointNumText)).getText().toString());
        cup.performClick();
        MemberGoodBean bean = (MemberGoodBean) started(snatch, ConvertDetailActivity.class).getSerializableExtra("bean");
        assertEquals("保温杯", bean.getName());

        // Tapping the lottery tab brings the pager back to page 0.
        click(snatch, R.id.lotteryLay);
        assertEquals(0, pager.getCurrentItem());
    }

    /**
     * Each getNextStartedActivity call pops one started intent; the empty loop drains them so
     * later started() calls see only intents from the tab's own taps.
     */
    private static MainActivity mainOnMemberTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the guide or the splash screen
        }
        click(main, R.id.buttomMemberLay);
        return main;
    }

    private static View memberTab(MainActivity main) {
        // A one-element array carries the view out of the lambda, whose captured locals must be
        // effectively final; the poll ends only when replaceFrame holds a child fragment with a
        // view.
        View[] view = new View[1];
        waitFor("member tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MemberReplaceFragment) {
                    Fragment member = f.getChildFragmentManager().findFragmentById(R.id.replaceFrame);
                    view[0] = member == null ? null : member.getView();
                }
            }
            return view[0] != null;
        });
        return view[0];
    }

    /**
     * Unlike memberTab, this scans the activity's own fragment manager; when several fragments
     * match, the last one with a view wins.
     */
    private static GridView grid(FragmentActivity activity, Class<? extends Fragment> type) {
        View[] view = new View[1];
        waitFor(type.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    view[0] = f.getView().findViewById(R.id.gridView);
                }
            }
            return view[0] != null;
        });
        return (GridView) view[0];
    }

    /**
     * The adapter includes footer rows, so they are subtracted; with no footer the full count is
     * returned.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /**
     * The last adapter item is taken as the footer and cast to TextView, so a list without a text
     * footer throws ClassCastException.
     */
    private static String footer(ListView list) {
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return ((TextView) footer).getText().toString();
    }
}
