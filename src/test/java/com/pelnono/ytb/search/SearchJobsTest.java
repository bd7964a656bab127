/*
 * Exercises the search screen against the shop server's Store. The first test searches while
 * signed in, opens a result and finds the keyword kept. It then reuses the keyword from the
 * history chips on a new screen and clears it. The second test, signed out, covers the
 * empty-keyword toast, paging, price sort, a shop filter and a keyword with no match, removing the
 * goods it added at the end. The third rebuilds the results page's view before searching and
 * drives a filter bar with no areas. Page 2 of the pager holds the results.
 */
package com.pelnono.ytb.search;

import static com.pelnono.ytb.JobViews.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.JobViews;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.delegate.GoodsFilterDelegate;
import com.pelnono.ytb.good.GoodDetailActivity;
import com.pelnono.ytb.widget.RankViewPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.Store;

/**
 * J12: SearchGoodActivity searches Goods/goods_search (results, filters, pages of 20, the empty message) and shows the
 * user's history from Goods/get_search_record, which can be cleared.
 */
public class SearchJobsTest extends AppTestBase {

    private static SearchGoodActivity open() {
        return Robolectric.buildActivity(SearchGoodActivity.class).setup().get();
    }

    @Test
    public void searchShowsResultsKeepsHistoryAndClearsIt() {
        User user = signUp();
        SearchGoodActivity search = open();
        ViewGroup history = (ViewGroup) search.findViewById(R.id.historyGrid);
        // With no searches yet, the no-history text shows.
        assertEquals(View.VISIBLE, search.findViewById(R.id.noHistoryText).getVisibility());

        type(search, R.id.editText, "苹果");
        click(search, R.id.search_text);
        ListView list = (ListView) search.findViewById(R.id.listView);
        ViewPager pager = (ViewPager) search.findViewById(R.id.viewPager);
        // A search with results turns the pager to page 2.
        waitFor("results", () -> pager.getCurrentItem() == 2);
        assertEquals(1, shown(list, R.id.titleText).size());
        assertEquals("红富士苹果", shown(list, R.id.titleText).get(0));
        list.getAdapter().getView(0, null, list).performClick();
        GoodBean bean = (GoodBean) started(search, GoodDetailActivity.class).getSerializableExtra("bean");
        assertEquals("红富士苹果", store().goods(bean.getId()).title);
        // The server moves the keyword to the front of the user's searches.
        assertEquals("苹果", store().user(user.getUid()).searches.get(0));

        // The next search screen lists the keyword; a tap fills the box and searches again.
        search.finish();
        SearchGoodActivity again = open();
        ViewGroup chips = (ViewGroup) again.findViewById(R.id.historyGrid);
        waitFor("history", () -> chips.getChildCount() == 1);
        assertEquals(View.VISIBLE, again.findViewById(R.id.historyLay).getVisibility());
        TextView chip = (TextView) chips.getChildAt(0).findViewById(R.id.textView);
        assertEquals("苹果", chip.getText().toString());
        // Tapping a chip fills the box and searches with no tap on the search button.
        chip.performClick();
        assertEquals("苹果", text(again, R.id.editText));
        ViewPager pager2 = (ViewPager) again.findViewById(R.id.viewPager);
        waitFor("results from history", () -> pager2.getCurrentItem() == 2);

        click(again, R.id.clearHistoryText);
        waitFor("history cleared", () -> chips.getChildCount() == 0);
        assertEquals(View.VISIBLE, again.findViewById(R.id.noHistoryText).getVisibility());
        assertTrue(store().user(user.getUid()).searches.isEmpty());
        assertEquals(0, history.getChildCount());
    }

    @Test
    public void emptyKeywordNoResultFiltersAndPaging() {
        SearchGoodActivity search = open(); // no user: searched without uid, no history
        ViewPager pager = (ViewPager) search.findViewById(R.id.viewPager);
        TextView emptyPage = (TextView) ((RankViewPagerAdapter) pager.getAdapter()).getItem(1).getView()
                .findViewById(R.id.emptyText);
        assertEquals("找不到该商品，换个主题搜索吧~", emptyPage.getText().toString());
        click(search, R.id.search_text);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

        // The first five of the added goods get merchant 3, so the shop filter below should match
        // exactly five.
        List<Store.Goods> added = JobViews.manyGoods("98", "翻页商品", 25, 21);
        for (int i = 0; i < 5; i++) added.get(i).merchant_id = "3";
        // Added straight to the server's goods and removed in finally, so later tests do not see
        // them.
        store().goods.addAll(added);
        try {
            type(search, R.id.editText, "翻页");
            click(search, R.id.search_text);
            ListView list = (ListView) search.findViewById(R.id.listView);
            // Twenty of the 25 matches come on the first page; the footer loads the rest.
            waitFor("first page", () -> shown(list, R.id.titleText).size() == 20);
            assertEquals(2, pager.getCurrentItem());
            ListAdapter all = list.getAdapter();
            all.getView(all.getCount() - 1, null, list).performClick(); // the load-more footer
            waitFor("second page", () -> shown(list, R.id.titleText).size() == 25);

            // Price sort (high first), then the shop of the first five.
            click(search, R.id.priceLay);
            // The first tap on price sorts high to low.
            waitFor("by price", () -> shown(list, R.id.titleText).get(0).equals("翻页商品24"));
            click(search, R.id.shopText);
            RecyclerView areas = (RecyclerView) search.findViewById(R.id.areaListView);
            RecyclerView shops = (RecyclerView) search.findViewById(R.id.shopListView);
            String shopArea = null;
            // The area list is grouped by the merchant's area name, so the name is read from the
            // Store to find merchant 3's row.
            for (Store.Merchant m : store().merchants) if (m.id.equals("3")) shopArea = m.area_name;
            JobViews.rowWithText(areas, shopArea).performClick();
            JobViews.rowWithText(shops, "悦享美食").performClick();
            waitFor("shop's goods", () -> shown(list, R.id.titleText).size() == 5);
            // The price sort stays on, so the shop's goods are still high first and the last of
            // the five leads.
            assertEquals("翻页商品4", shown(list, R.id.titleText).get(0));

            // A keyword nothing matches (sent from the keyboard): the code's message, the list emptied, the pager
            // left where it was.
            type(search, R.id.editText, "不存在的东西");
            ((EditText) search.findViewById(R.id.editText)).onEditorAction(EditorInfo.IME_ACTION_SEND);
            waitForToast("找不到该商品，换个主题搜索吧~");
            assertEquals(0, shown(list, R.id.titleText).size());
            assertEquals(2, pager.getCurrentItem());
        } finally {
            store().goods.removeAll(added);
        }
    }

    @Test
    public void resultsPageRebuiltStillSearchesAndFiltersTakeNoAreas() {
        SearchGoodActivity search = open();
        // The results page's fragment, taken from the pager's adapter.
        Fragment results = ((RankViewPagerAdapter) ((ViewPager) search.findViewById(R.id.viewPager)).getAdapter())
                .getItem(2);
        // The page's view is dropped and made again, as a pager does on paging away and back.
        search.getSupportFragmentManager().beginTransaction().detach(results).commitNow();
        search.getSupportFragmentManager().beginTransaction().attach(results).commitNow();
        type(search, R.id.editText, "苹果");
        click(search, R.id.search_text);
        // The list is looked up in the rebuilt view, so the search must reach the new view, not
        // the dropped one.
        ListView list = (ListView) results.getView().findViewById(R.id.listView);
        waitFor("results", () -> shown(list, R.id.titleText).size() == 1);

        View filters = results.getView().findViewById(R.id.filterLay);
        // A second delegate on the same filter bar, given null for its areas.
        GoodsFilterDelegate delegate = new GoodsFilterDelegate();
        delegate.attachView(search, filters);
        delegate.setAreaFilterList(null);
        JobViews.frame();
        filters.findViewById(R.id.priceLay).performClick();
        // Waits for the request the price tap sent before counting the rows.
        waitForReplies();
        assertEquals(1, shown(list, R.id.titleText).size());
    }
}
