/*
 * Checks that banner taps open the right screens on the home tab, the network shop channel and the
 * activity page, and that activity pages list the goods the store lists for them. banners picks
 * the store's banners for one placement key. titles turns goods ids into store titles, which are
 * compared with the names shown in the grids. goodsId reads the id from the GoodBean extra of a
 * goods detail intent. Each test waits for the server's replies before it reads any views, and the
 * last test swaps the activity reply for an error head and expects a toast.
 */
package com.pelnono.ytb.actiivty;

import static com.pelnono.ytb.JobViews.needText;
import static com.pelnono.ytb.JobViews.shown;
import static com.pelnono.ytb.JobViews.tapBanner;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.daimajia.slider.library.SliderLayout;
import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.JobViews;
import com.pelnono.ytb.MainActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.WebViewActivity;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.buy.GlobalBuyActivity;
import com.pelnono.ytb.good.GoodDetailActivity;
import com.pelnono.ytb.life.MainLifeFragment;
import com.pelnono.ytb.widget.RankViewPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import shopserver.Store;

/**
 * J9: a banner opens the screen of its type (1 activity, 2 activity category, 3 web page, 4 goods, 5 bulletin), and
 * the activity page shows one tab of goods per classify from Goods/get_activity.
 */
public class BannerJobsTest extends AppTestBase {

    /**
     * Store order is kept, and the test taps the i-th banner at slider position i, so store order
     * must match slider order.
     */
    private static List<Store.Banner> banners(String placement) {
        List<Store.Banner> out = new ArrayList<>();
        for (Store.Banner b : store().banners) {
            if (b.placement.equals(placement)) out.add(b);
        }
        return out;
    }

    /**
     * Order matters, because the result is compared with the grid's names as a whole list.
     */
    private static List<String> titles(List<String> goodsIds) {
        List<String> out = new ArrayList<>();
        for (String id : goodsIds) out.add(store().goods(id).title);
        return out;
    }

    /**
     * The cast fails if the "bean" extra is not a GoodBean.
     */
    private static String goodsId(Intent detail) {
        return ((GoodBean) detail.getSerializableExtra("bean")).getId();
    }

    @Test
    public void homeBannersOpenTheScreenOfTheirType() {
        MainActivity main = JobViews.launch();
        View home = JobViews.tab(main, MainLifeFragment.class);
        ViewGroup goodsLay = (ViewGroup) home.findViewById(R.id.goodsLay);
        waitFor("home data", () -> goodsLay.getChildCount() > 0);
        SliderLayout slider = (SliderLayout) home.findViewById(R.id.slider);
        List<Store.Banner> banners = banners("home");
        // Every home banner must have type 1, 2, 4 or 5; any other type, 3 included, fails at the
        // assertEquals(5, ...) in the last branch.
        for (int i = 0; i < banners.size(); i++) {
            Store.Banner b = banners.get(i);
            tapBanner(slider, i);
            if (b.type == 1) {
                assertEquals(b.activity_id, started(main, ActActivity.class).getStringExtra("activity_id"));
            } else if (b.type == 2) {
                Intent it = started(main, ActCateActivty.class);
                assertEquals(b.activity_id, it.getStringExtra("activity_id"));
                assertEquals(b.classify_id, it.getStringExtra("classify_id"));
            } else if (b.type == 4) {
                assertEquals(b.goods_id, goodsId(started(main, GoodDetailActivity.class)));
            } else {
                assertEquals(5, b.type);
                // The expected url is a fixed server path with the banner's bulletin_id on the
                // end.
                assertEquals("http://shop.example/index.php/ComUtil/Goods/show_bulletin_detail?id=" + b.bulletin_id,
                        started(main, WebViewActivity.class).getStringExtra("url"));
            }
        }

        // Type 3: the network shop channel's banner is a web page of the server.
        GlobalBuyActivity network = Robolectric.buildActivity(GlobalBuyActivity.class,
                new Intent().putExtra("type", GlobalBuyActivity.TYPE_NETWORK_SHOP)).setup().get();
        SliderLayout netSlider = (SliderLayout) network.findViewById(R.id.slider);
        // The channel's banners have to be in before a slide can be tapped.
        waitForReplies();
        // This guard makes sure the url check below goes through the web page branch, type 3.
        assertEquals(3, banners("network").get(0).type);
        tapBanner(netSlider, 0);
        // The started url is the server's base url followed by the banner's relative url.
        assertEquals(server.getBaseUrl() + banners("network").get(0).url,
                started(network, WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void activityPageShowsATabPerClassifyAndItsCategoryPageOneTab() {
        Store.Activity act = store().activities.get(0);
        ActActivity page = Robolectric.buildActivity(ActActivity.class, new Intent().putExtra("activity_id", act.id))
                .setup().get();
        ViewPager pager = (ViewPager) page.findViewById(R.id.viewPager);
        // The count is compared with the store's tabs so the grids are read only after every page
        // exists.
        waitFor("activity tabs", () -> pager.getAdapter().getCount() == act.tabs.size());
        List<GridView> grids = new ArrayList<>();
        for (int i = 0; i < act.tabs.size(); i++) {
            // Each tab's fragment must already have its view, since its grid is taken straight
            // from the adapter's item.
            grids.add((GridView) ((RankViewPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.gridView));
        }
        waitFor("tab goods", () -> {
            // The wait holds until every tab's grid has at least one item, not just the first.
            for (GridView g : grids) if (g.getAdapter().getCount() == 0) return false;
            return true;
        });
        for (int i = 0; i < act.tabs.size(); i++) {
            assertEquals(titles(act.tabs.get(i).goods), shown(grids.get(i), R.id.nameText));
        }
        // A tab title moves the pager to its page; a goods cell opens the goods.
        needText(page.findViewById(R.id.indicator), act.tabs.get(1).name).performClick();
        // Using index 1 needs an activity with at least two tabs.
        assertEquals(1, pager.getCurrentItem());
        // getView with a null convertView builds a new cell with the adapter's click handling,
        // without scrolling the grid.
        grids.get(1).getAdapter().getView(0, null, grids.get(1)).performClick();
        assertEquals(act.tabs.get(1).goods.get(0), goodsId(started(page, GoodDetailActivity.class)));
        // The activity's own banner (type 4) opens its goods.
        tapBanner((SliderLayout) page.findViewById(R.id.slider), 0);
        // The banners of an activity page are stored under the placement "activity:" followed by
        // the activity's id.
        assertEquals(banners("activity:" + act.id).get(0).goods_id, goodsId(started(page, GoodDetailActivity.class)));

        // Type 2: one classify of the activity in its own screen.
        Activity cate = Robolectric.buildActivity(ActCateActivty.class,
                new Intent().putExtra("activity_id", act.id).putExtra("classify_id", act.tabs.get(1).id)).setup().get();
        GridView grid = (GridView) cate.findViewById(R.id.gridView);
        waitFor("category goods", () -> grid.getAdapter().getCount() > 0);
        // The category page for tab 1's classify must list the same goods, in the same order, as
        // tab 1.
        assertEquals(titles(act.tabs.get(1).goods), shown(grid, R.id.nameText));
    }

    @Test
    public void activityPageShowsTheServersRefusal() {
        // The HTTP status stays 200, so the refusal comes only from the error head in the body.
        replaceReplies("Goods/get_activity", 200, ERROR_HEAD);
        open(ActActivity.class, new Intent().putExtra("activity_id", store().activities.get(0).id));
        waitForToast("服务器错误");
    }
}
