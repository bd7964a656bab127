/*
 * Drives the channel screens in Robolectric against the shared test store. Each test builds an
 * activity from an Intent carrying a type, waits until its adapter matches goods that channel()
 * picks from the store by tag, and then checks titles, filter results and which activity a tap
 * starts. Expectations come straight from the store through channel and titles, so they follow
 * whatever the store holds. The panic test applies its filters one after another, and each later
 * expectation is built from the list before it. The test that adds goods removes them again in
 * finally, so other tests see the store's own set.
 */
package com.pelnono.ytb.buy;

import static com.pelnono.ytb.JobViews.rowWithText;
import static com.pelnono.ytb.JobViews.shown;
import static com.pelnono.ytb.JobViews.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.JobViews;
import com.pelnono.ytb.R;
import com.pelnono.ytb.WebViewActivity;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.category.CateLv2DetailActivty;
import com.pelnono.ytb.coupon.GetCouponCenterActivity;
import com.pelnono.ytb.good.GoodDetailActivity;
import com.pelnono.ytb.life.ActDetailActivity;
import com.pelnono.ytb.life.LimitListActivity;
import com.pelnono.ytb.life.NewsActivity;
import com.pelnono.ytb.widget.RankViewPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import shopserver.Store;

/**
 * J11: the channel pages: GlobalBuyActivity (types 0-3), PanicBuyActivty (types 0-2) with the filter bar, the time
 * limited sale, the bulletin list and the screens only the home tab starts.
 */
public class ChannelJobsTest extends AppTestBase {

    /**
     * Expected goods of one channel tag, in the store's own order. Grid checks compare against
     * this order, so any screen order other than store order needs the expectation sorted too. An
     * unknown tag gives an empty list.
     */
    private static List<Store.Goods> channel(String name) {
        List<Store.Goods> out = new ArrayList<>();
        for (Store.Goods g : store().goods) {
            if (g.channels.contains(name)) out.add(g);
        }
        return out;
    }

    /**
     * Keeps the order of the goods, so the result can be compared with the name texts that shown()
     * reads off the grid.
     */
    private static List<String> titles(List<Store.Goods> goods) {
        List<String> out = new ArrayList<>();
        for (Store.Goods g : goods) out.add(g.title);
        return out;
    }

    @Test
    public void panicBuyShowsGoodsCouponsBannerAndFiltersBySortCategoryAndShop() {
        // TYPE_PANIC opens the panic-buy channel, whose expected goods are every goods tagged
        // panic.
        PanicBuyActivty panic = Robolectric.buildActivity(PanicBuyActivty.class,
                new Intent().putExtra("type", PanicBuyActivty.TYPE_PANIC)).setup().get();
        GridView grid = (GridView) panic.findViewById(R.id.goodGrid);
        List<Store.Goods> goods = channel("panic");
        // The wait checks only the count because the grid's first order is not asserted here.
        waitFor("panic goods", () -> grid.getAdapter().getCount() == goods.size());
        assertEquals("商品抢购", text(panic, R.id.header_title));
        assertTrue("goods on screen", grid.isShown());
        RecyclerView coupons = (RecyclerView) panic.findViewById(R.id.couponList);
        assertEquals(View.VISIBLE, coupons.getVisibility());
        assertTrue(coupons.getAdapter().getItemCount() > 0);
        ((SliderLayout) panic.findViewById(R.id.slider)).getCurrentSlider().getView().performClick();
        // The current banner slide is expected to open the second panic goods (index 1), passed as
        // a GoodBean under the bean extra.
        assertEquals(goods.get(1).id, ((GoodBean) started(panic, GoodDetailActivity.class).getSerializableExtra("bean")).getId());

        // Price: first tap sorts high to low, the second low to high.
        click(panic, R.id.priceLay);
        // Only the first shown name is checked for the descending sort, so ties below the top
        // price do not matter. max picks the goods with the highest bid_price.
        waitFor("price high first", () -> shown(grid, R.id.nameText).get(0).equals(
                goods.stream().max(Comparator.comparingDouble(g -> g.bid_price)).get().title));
        click(panic, R.id.priceLay);
        // List.sort is stable, so goods with equal bid_price keep store order, and the screen's
        // ascending list must match that order exactly.
        List<Store.Goods> cheapFirst = new ArrayList<>(goods);
        cheapFirst.sort(Comparator.comparingDouble(g -> g.bid_price));
        waitFor("price low first", () -> shown(grid, R.id.nameText).equals(titles(cheapFirst)));

        // Shop: 鲜果坊 of 天河区 keeps its goods, still cheap first.
        click(panic, R.id.shopText);
        assertEquals(View.VISIBLE, panic.findViewById(R.id.shopPopLay).getVisibility());
        rowWithText((RecyclerView) panic.findViewById(R.id.areaListView), "天河区").performClick();
        rowWithText((RecyclerView) panic.findViewById(R.id.shopListView), "鲜果坊").performClick();
        // The shop filter must keep the ascending price order. merchant_id "1" is the goods set
        // the tapped shop row stands for in the store.
        List<Store.Goods> ofShop = new ArrayList<>(cheapFirst);
        ofShop.removeIf(g -> !g.merchant_id.equals("1"));
        waitFor("goods of the shop", () -> shown(grid, R.id.nameText).equals(titles(ofShop)));
        // Picking a shop also closes the shop popup.
        assertEquals(View.GONE, panic.findViewById(R.id.shopPopLay).getVisibility());

        // Category: the category of the shop's first goods; tapped again, it is dropped.
        RecyclerView classify = (RecyclerView) panic.findViewById(R.id.classifyListView);
        String category = null;
        // Looks up the name of the first shop goods' category. If several categories shared that
        // classify_id, the last one would win.
        for (Store.Category k : store().categories) if (k.classify_id == ofShop.get(0).classify_id) category = k.name;
        for (int i = 0; i < 2; i++) {
            click(panic, R.id.typeLay);
            rowWithText(classify, category).performClick();
            // On the first pass the category is applied and only the first shop goods is expected,
            // so no other shop goods may share its category. On the second pass, tapping the same
            // row clears the filter and the whole shop list returns.
            List<Store.Goods> expected = i == 0 ? ofShop.subList(0, 1) : ofShop;
            waitFor("category filter " + i, () -> shown(grid, R.id.nameText).equals(titles(expected)));
        }

        // Back first closes an open filter popup, then leaves.
        click(panic, R.id.typeLay);
        // With the category popup open, onKeyDown returning true means the back key was used to
        // close filterPopLay rather than to finish.
        assertTrue(panic.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, panic.findViewById(R.id.filterPopLay).getVisibility());
        assertFalse(panic.isFinishing());
        click(panic, R.id.header_back);
        assertTrue(panic.isFinishing());
    }

    @Test
    public void groupAndDepartmentTypesShowTheirTitlesAndGoods() {
        // Each row holds the type, the parent_id, the expected title and the channel tag. A
        // non-null parent_id narrows the expected goods.
        String[][] cases = {{"1", "6", "美食娱乐", "group"}, {"1", null, "商品团购", "group"}, {"2", null, "优选百货", "baihuo"}};
        for (String[] c : cases) {
            PanicBuyActivty page = Robolectric.buildActivity(PanicBuyActivty.class,
                    new Intent().putExtra("type", Integer.parseInt(c[0])).putExtra("parent_id", c[1])).setup().get();
            List<Store.Goods> goods = channel(c[3]);
            if (c[1] != null) {
                int parent = Integer.parseInt(c[1]);
                // Drops goods when no category both matches their classify_id and has the given
                // parent; parent 6 keeps only goods in direct sub categories of 6.
                goods.removeIf(g -> store().categories.stream().noneMatch(k -> k.classify_id == g.classify_id && k.parent_id == parent));
            }
            GridView grid = (GridView) page.findViewById(R.id.goodGrid);
            // Here the full title list and its order are compared, unlike the count-only wait in
            // the panic test.
            waitFor(c[2] + " goods", () -> shown(grid, R.id.nameText).equals(titles(goods)));
            assertEquals(c[2], text(page, R.id.header_title));
        }
    }

    @Test
    public void globalBuyTypesShowTitleCategoriesAndGoods() {
        // The row index is the type extra, 0 to 3. Each row holds the expected title and the
        // channel tag.
        String[][] cases = {{"会员特享", "quanqiugou"}, {"生鲜精选", "xiaobawang"}, {"网上商城", "network"}, {"益充共享", "yichong"}};
        for (int type = 0; type < cases.length; type++) {
            GlobalBuyActivity page = Robolectric.buildActivity(GlobalBuyActivity.class,
                    new Intent().putExtra("type", type)).setup().get();
            GridView grid = (GridView) page.findViewById(R.id.skuGrid);
            List<Store.Goods> goods = channel(cases[type][1]);
            waitFor(cases[type][0], () -> grid.getAdapter().getCount() == goods.size());
            assertEquals(titles(goods), shown(grid, R.id.nameText));
            assertEquals(cases[type][0], text(page, R.id.header_title));
            // The recommendation label is the title followed by 推荐.
            assertEquals(cases[type][0] + "推荐", text(page, R.id.exchangeText));
            // channelRoots maps the tag to its root category. The category strip must list that
            // root's direct children, in store order.
            int root = store().channelRoots.get(cases[type][1]);
            List<Store.Category> cates = new ArrayList<>();
            for (Store.Category k : store().categories) if (k.parent_id == root) cates.add(k);
            RecyclerView cateList = (RecyclerView) page.findViewById(R.id.cateRecyclerView);
            assertEquals(cates.size(), cateList.getAdapter().getItemCount());
            tapRow(cateList, 0);
            // Tapping the first row starts CateLv2DetailActivty with that category's classify_id
            // as the id extra. 0 is only the default for a missing extra.
            assertEquals(cates.get(0).classify_id, started(page, CateLv2DetailActivty.class).getIntExtra("id", 0));
        }
    }

    /** Both prices of each goods card on one line, the 360dp phone's text measured as it draws. */
    private static void pricesReadable(GridView grid) {
        // Each card's two price views must report exactly one line, as measured by the layout run
        // under the caller's screen configuration.
        for (View card : JobViews.everyItem(grid)) {
            for (int id : new int[] {R.id.vipPriceText, R.id.bidPriceText}) {
                TextView price = (TextView) card.findViewById(id);
                assertEquals(price.getText() + " on one line", 1, price.getLineCount());
            }
        }
    }

    /**
     * Native graphics and a 360dp by 640dp xxhdpi screen make text measure as on that phone, so
     * the one-line price check depends on this configuration.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void goodsCardsShowBothPricesAndGlobalBuyShowsEveryGoods() {
        // Twelve extra goods in the category of the store's second goods, tagged for the channel
        // with vip_price 45. They go into the shared store and are removed in finally.
        List<Store.Goods> added = JobViews.manyGoods("q", "全球好物", 12, store().goods.get(1).classify_id);
        for (Store.Goods g : added) {
            g.channels.add("quanqiugou");
            g.vip_price = 45;
        }
        store().goods.addAll(added);
        try {
            GlobalBuyActivity page = Robolectric.buildActivity(GlobalBuyActivity.class,
                    new Intent().putExtra("type", GlobalBuyActivity.TYPE_GLOBALBUY)).setup().get();
            GridView grid = (GridView) page.findViewById(R.id.skuGrid);
            List<Store.Goods> goods = channel("quanqiugou");
            waitFor("会员特享 goods", () -> grid.getAdapter().getCount() == goods.size());
            pricesReadable(grid);
            List<View> cards = JobViews.everyItem(grid);
            // Card i must open goods i, so the grid order must equal store order, with the added
            // goods last.
            for (int i = 0; i < cards.size(); i++) {
                JobViews.tapShown(cards.get(i));
                assertEquals(goods.get(i).id, ((GoodBean) started(page, GoodDetailActivity.class).getSerializableExtra("bean")).getId());
            }
        } finally {
            store().goods.removeAll(added);
        }

        // The group channel is checked after cleanup, so it sees only the store's own group goods.
        PanicBuyActivty group = Robolectric.buildActivity(PanicBuyActivty.class,
                new Intent().putExtra("type", PanicBuyActivty.TYPE_GROUP)).setup().get();
        GridView groupGrid = (GridView) group.findViewById(R.id.goodGrid);
        waitFor("商品团购 goods", () -> groupGrid.getAdapter().getCount() == channel("group").size());
        pricesReadable(groupGrid);
    }

    @Test
    public void limitedSaleNewsAndTheOtherHomeScreensOpen() {
        LimitListActivity limit = Robolectric.buildActivity(LimitListActivity.class).setup().get();
        ViewPager pager = (ViewPager) limit.findViewById(R.id.viewPager);
        // The pager has one page per time slot in the store.
        waitFor("time slots", () -> pager.getAdapter().getCount() == store().timeSlots.size());
        RecyclerView slots = (RecyclerView) limit.findViewById(R.id.timeList);
        String[] states = {"已过期", "正在进行", "即将开抢"}; // the seed's slots: past, now, later
        // Index-aligned with states. A past or coming slot answers a tap on its first goods with a
        // toast, while the running slot (null) opens the goods.
        String[] toasts = {"已过期~", null, "即将开抢，敬请期待~"};
        for (int i = 0; i < states.length; i++) {
            // settle lets the list lay out before findViewByPosition, which returns null for a
            // position that is not laid out.
            JobViews.settle(slots);
            View slot = slots.getLayoutManager().findViewByPosition(i);
            // The slot must be wider than its time label.
            assertTrue("slots show apart", slot.findViewById(R.id.timeText).getWidth() < slot.getWidth());
            JobViews.tapShown(slot);
            assertEquals(states[i], ((TextView) slot.findViewById(R.id.stateText)).getText().toString());
            // Tapping slot i moves the pager to page i.
            assertEquals(i, pager.getCurrentItem());
            // Idles the main looper so the fragment of page i has made its view before getView is
            // read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ListView list = (ListView) ((RankViewPagerAdapter) pager.getAdapter()).getItem(i).getView()
                    .findViewById(R.id.goodListView);
            assertEquals(store().timeSlots.get(i).goods.size(), list.getAdapter().getCount());
            list.getAdapter().getView(0, null, list).performClick();
            if (toasts[i] == null) {
                // A slot's goods list holds goods ids, which are compared with the started
                // GoodBean's id.
                assertEquals(store().timeSlots.get(i).goods.get(0),
                        ((GoodBean) started(limit, GoodDetailActivity.class).getSerializableExtra("bean")).getId());
            } else {
                assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            }
        }

        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView newsList = (ListView) news.findViewById(R.id.listView);
        waitFor("bulletins", () -> newsList.getAdapter().getCount() == store().bulletins.size());
        View first = newsList.getAdapter().getView(0, null, newsList);
        assertEquals(store().bulletins.get(0).title, ((TextView) first.findViewById(R.id.titleText)).getText().toString());
        first.performClick();
        // A bulletin row opens WebViewActivity with a url extra ending in the bulletin's id.
        assertEquals("http://bulletin.example/index.php/ComUtil/Goods/show_bulletin_detail?id=" + store().bulletins.get(0).id,
                started(news, WebViewActivity.class).getStringExtra("url"));

        // The coupon centre is opened signed up, and it must have one tab per couponClassify
        // entry.
        signUp();
        GetCouponCenterActivity coupons = Robolectric.buildActivity(GetCouponCenterActivity.class).setup().get();
        ViewPager couponPager = (ViewPager) coupons.findViewById(R.id.viewPager);
        waitFor("coupon tabs", () -> couponPager.getAdapter().getCount() == store().couponClassify.size());

        GlobalListActivity list = Robolectric.buildActivity(GlobalListActivity.class).setup().get();
        assertEquals("全球购", text(list, R.id.header_title));
        // Exactly 10 rows are expected straight after setup, with no wait.
        assertEquals(10, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());

        ActDetailActivity act = Robolectric.buildActivity(ActDetailActivity.class).setup().get();
        assertEquals("活动详情", text(act, R.id.header_title));
        // Started with no extras, the screen still loads a fixed page in its WebView.
        assertEquals("http://www.baidu.com/",
                shadowOf((WebView) act.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void limitedSaleOutlivesAServerErrorAndBulletinRowsShowOnlyTheirImages() {
        // Every Index/get_time_limited reply becomes HTTP 500 with an empty body.
        replaceReplies("Index/get_time_limited", 500, reply -> "");
        LimitListActivity limit = open(LimitListActivity.class, new Intent());
        // waitForReplies is used instead of waitFor because the expected end state, zero pages, is
        // the same as the state before any reply.
        waitForReplies();
        assertEquals(0, ((ViewPager) limit.findViewById(R.id.viewPager)).getAdapter().getCount());

        NewsActivity news = open(NewsActivity.class, new Intent());
        ListView newsList = (ListView) news.findViewById(R.id.listView);
        waitFor("bulletins", () -> newsList.getAdapter().getCount() == store().bulletins.size());
        // Relies on the first bulletin having two images and the second having one, so the
        // recycled row goes from two images to one.
        assertEquals(2, store().bulletins.get(0).images.size());
        assertEquals(1, store().bulletins.get(1).images.size());
        View row = newsList.getAdapter().getView(0, null, newsList);
        assertNotNull(((SimpleDraweeView) row.findViewById(R.id.image2)).getController());
        row = newsList.getAdapter().getView(1, row, newsList); // the row recycled for a bulletin of one image
        assertNotNull(((SimpleDraweeView) row.findViewById(R.id.image1)).getController());
        // This requires rebinding to clear the controller of image2 when a bulletin does not use
        // it, instead of leaving the previous row's picture.
        assertNull(((SimpleDraweeView) row.findViewById(R.id.image2)).getController());
    }
}
