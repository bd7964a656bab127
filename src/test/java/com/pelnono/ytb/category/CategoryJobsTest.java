/*
 * Tests the categories tab and the sub-category goods screen in Robolectric against the shared
 * test store. children derives the expected category lists from parent_id, and the tests compare
 * adapter counts, pager position and started Intents with them. The Intent the tab starts is then
 * used to build a fresh CateLv2DetailActivty. Paging is tested by adding 25 goods under a new
 * category, tapping the load-more footer and calling the refresh handler through pullToRefresh,
 * with the added data removed in finally. replaceReplies switches an endpoint to a failing or
 * body-less reply, and the offline test calls restoreReplies before tapping retry.
 */
package com.pelnono.ytb.category;

import static com.pelnono.ytb.JobViews.needText;
import static com.pelnono.ytb.JobViews.shown;
import static com.pelnono.ytb.JobViews.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.JobViews;
import com.pelnono.ytb.MainActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.good.GoodDetailActivity;
import com.pelnono.ytb.search.SearchGoodActivity;
import com.pelnono.ytb.widget.RankViewPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import shopserver.Store;

/**
 * J10: the categories tab lists goods/get_classify (left list, a page of sub categories each), a sub category opens
 * CateLv2DetailActivty with its goods in pages of 20 (load more, pull to refresh), banner and coupon strip.
 */
public class CategoryJobsTest extends AppTestBase {

    /**
     * Direct children of a category, in store order; parent 0 gives the top-level categories. The
     * tab's left list and pager must follow this same order.
     */
    private static List<Store.Category> children(int parent) {
        List<Store.Category> out = new ArrayList<>();
        for (Store.Category c : store().categories) {
            if (c.parent_id == parent) out.add(c);
        }
        return out;
    }

    /**
     * What the pull gesture ends in: the refresh handler the screen set. (The library's own pull animation never ends
     * under the paused looper's clock.)
     */
    static void pullToRefresh(PtrFrameLayout ptr) {
        try {
            // The private field mPtrHandler holds the handler the screen registered, and
            // onRefreshBegin runs the refresh the gesture would start. If the field is missing,
            // the reflective exception becomes a test failure.
            Field f = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
            f.setAccessible(true);
            ((PtrHandler) f.get(ptr)).onRefreshBegin(ptr);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void categoryTabLeadsToASubCategoryWithGoodsBannerAndCoupons() {
        MainActivity main = JobViews.launch();
        // buttomCategoryLay is the bottom-bar entry of the categories tab.
        click(main, R.id.buttomCategoryLay);
        View tab = JobViews.tab(main, MainCategoryFragment.class);
        ListView left = (ListView) tab.findViewById(R.id.cateRecyclerView);
        List<Store.Category> tops = children(0);
        // The left list and the pager each have one entry per top category.
        waitFor("top categories", () -> left.getAdapter().getCount() == tops.size());
        ViewPager pager = (ViewPager) tab.findViewById(R.id.viewPager);
        assertEquals(tops.size(), pager.getAdapter().getCount());

        // The second top category: its row moves the pager to its page of sub categories.
        Store.Category top = tops.get(1);
        View row = left.getAdapter().getView(1, null, left);
        assertEquals(top.name, ((TextView) row.findViewById(R.id.itemText)).getText().toString());
        row.performClick();
        assertEquals(1, pager.getCurrentItem());
        // A fresh getView is requested for row 1, so the selected state must come from the
        // adapter's data, not from the clicked view.
        assertTrue(left.getAdapter().getView(1, null, left).findViewById(R.id.itemText).isSelected());
        // The fragment at pager index 1 lists the sub categories of that top category.
        View page = ((RankViewPagerAdapter) pager.getAdapter()).getItem(1).getView();
        RecyclerView subs = (RecyclerView) page.findViewById(R.id.recyclerView);
        List<Store.Category> leaves = children(top.classify_id);
        assertEquals(leaves.size(), subs.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageView).getVisibility()); // its advertisement
        JobViews.tapRow(subs, 0);
        // getNextStartedActivity takes the Intent off the queue, so the same Intent can be reused
        // to build the detail screen below.
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(CateLv2DetailActivty.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals(leaves.get(0).classify_id, detailIntent.getIntExtra("id", 0));
        click(main, R.id.searchLay);
        started(main, SearchGoodActivity.class);

        CateLv2DetailActivty detail = Robolectric.buildActivity(CateLv2DetailActivty.class, detailIntent).setup().get();
        GridView grid = (GridView) detail.findViewById(R.id.gridView);
        // Expected goods are those whose classify_id is the chosen leaf, in store order.
        List<Store.Goods> goods = new ArrayList<>();
        for (Store.Goods g : store().goods) {
            if (g.classify_id == leaves.get(0).classify_id) goods.add(g);
        }
        waitFor("category goods", () -> grid.getAdapter().getCount() == goods.size());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.couponList).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.slider).getVisibility());
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals(goods.get(0).id, ((GoodBean) started(detail, GoodDetailActivity.class).getSerializableExtra("bean")).getId());
        // The banner falls back to the parent category's and opens its goods.
        SliderLayout slider = (SliderLayout) detail.findViewById(R.id.slider);
        slider.getCurrentSlider().getView().performClick();
        // The slider shows the banner placed as classify:<top id>, and a tap opens that banner's
        // goods_id.
        Store.Banner ad = store().banners.stream().filter(b -> b.placement.equals("classify:" + top.classify_id))
                .findFirst().get();
        assertEquals(ad.goods_id, ((GoodBean) started(detail, GoodDetailActivity.class).getSerializableExtra("bean")).getId());
    }

    @Test
    public void goodsComeInPagesOf20WithLoadMoreRefreshAndAnEmptyCategory() {
        // A new leaf under category 2 with classify_id 9901, an id assumed free in the store. It
        // holds 25 goods: 20 on the first page and 5 on the second.
        Store.Category leaf = new Store.Category();
        leaf.classify_id = 9901;
        leaf.parent_id = 2;
        leaf.name = "测试分类";
        List<Store.Goods> added = JobViews.manyGoods("99", "分页商品", 25, leaf.classify_id);
        store().categories.add(leaf);
        store().goods.addAll(added);
        try {
            CateLv2DetailActivty detail = Robolectric.buildActivity(CateLv2DetailActivty.class,
                    new Intent().putExtra("id", leaf.classify_id)).setup().get();
            GridView grid = (GridView) detail.findViewById(R.id.gridView);
            View loadMoreLay = detail.findViewById(R.id.loadMoreLay);
            // The first page holds 20. Tapping 点击加载更多 brings the total to 25, and the footer then
            // reads 没有更多了.
            waitFor("first page", () -> grid.getAdapter().getCount() == 20);
            needText(loadMoreLay, "点击加载更多").performClick();
            waitFor("second page", () -> grid.getAdapter().getCount() == 25);
            needText(loadMoreLay, "没有更多了");

            // Pull to refresh starts again from the first page.
            pullToRefresh((PtrFrameLayout) detail.findViewById(R.id.ptrLay));
            // After refresh the grid holds only 20 again, so the first page replaces the 25 rather
            // than being appended. 分页商品0 shown first means the list restarts at the first added
            // goods.
            waitFor("refreshed", () -> grid.getAdapter().getCount() == 20);
            assertEquals("分页商品0", shown(grid, R.id.nameText).get(0));
        } finally {
            // Cleanup runs even if a wait fails, since later tests use the same store.
            store().goods.removeAll(added);
            store().categories.remove(leaf);
        }

        // A category without goods shows the empty footer.
        CateLv2DetailActivty empty = Robolectric.buildActivity(CateLv2DetailActivty.class,
                new Intent().putExtra("id", 12)).setup().get();
        View loadMoreLay = empty.findViewById(R.id.loadMoreLay);
        waitFor("empty footer", () -> withText(loadMoreLay, "暂无数据") != null);
        assertEquals(0, ((GridView) empty.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void categoriesOfferAReloadOfflineAndAGoodsReplyWithoutBodyShowsNone() {
        // DROPPED with no reply makes get_classify fail as if offline, so the tab must show its
        // retry button.
        replaceReplies("goods/get_classify", DROPPED, null);
        MainActivity main = JobViews.launch();
        click(main, R.id.buttomCategoryLay);
        View tab = JobViews.tab(main, MainCategoryFragment.class);
        // The null check lets the wait keep polling until the button exists among the tab's views.
        waitFor("retry", () -> tab.findViewById(R.id.errorStateButton) != null
                && tab.findViewById(R.id.errorStateButton).isShown());
        // Replies are restored before the retry tap, so the retry reaches the normal endpoint.
        restoreReplies();
        tab.findViewById(R.id.errorStateButton).performClick();
        ListView left = (ListView) tab.findViewById(R.id.cateRecyclerView);
        waitFor("top categories", () -> left.getAdapter().getCount() == children(0).size());
        assertTrue(left.isShown());

        // A reply with head code 100 but a null body. The screen must show the empty footer and
        // hide the coupon strip.
        replaceReplies("Goods/get_goods_by_classify", 200, reply -> "{\"head\":{\"code\":100,\"mes\":\"\"},\"body\":null}");
        CateLv2DetailActivty detail = open(CateLv2DetailActivty.class, new Intent().putExtra("id", 12));
        waitFor("empty footer", () -> withText(detail.findViewById(R.id.loadMoreLay), "暂无数据") != null);
        assertEquals(View.GONE, detail.findViewById(R.id.couponList).getVisibility());
    }
}
