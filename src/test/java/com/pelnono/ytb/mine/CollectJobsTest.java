/*
 * Tests the collected-goods, collected-shops and browse-history screens against the in-process
 * server `Store`, checking both what the screens show and what `Store` holds afterwards. Goods are
 * collected by tapping `followLay` on detail screens opened through `openGoods`. History comes
 * both from records written straight into `held.browses` and from opening detail screens. Shop
 * collections are written straight into `held.collections`. The shared `held` record is the same
 * object the server changes, so a test can wait on its fields. `rows` and `row` read a `ListView`
 * through its adapter, so they do not depend on layout.
 */
package com.pelnono.ytb.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.JobViews;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.good.GoodDetailActivity;
import com.pelnono.ytb.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.Store;

/**
 * J36 collections (CollectGoodAtcivity: list, edit, select all, cancel through User/remove_collection;
 * CollectShopAtcivity) and J37 browse history (BrowseRecordActivity, User/get_browse_records grouped by day,
 * filled by the goods the user opened).
 */
public class CollectJobsTest extends AppTestBase {

    /** Opens the goods' detail screen as a list row would and waits for the detail to load. */
    static GoodDetailActivity openGoods(String id) {
        // Only the id is set, so everything else the detail screen shows must come from its own
        // request; the wait below treats a visible `shareLay` as the sign that the request has
        // finished.
        GoodBean bean = new GoodBean();
        bean.setId(id);
        // `setup()` drives the activity through create, start and resume, so its loading begins
        // before `waitFor` polls.
        GoodDetailActivity detail = Robolectric.buildActivity(GoodDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodDetailActivity.class).putExtra("bean", bean))
                .setup().get();
        waitFor("goods detail " + id, () -> detail.findViewById(R.id.shareLay).getVisibility() == View.VISIBLE);
        return detail;
    }

    /**
     * The adapter count includes footer views, so they are subtracted. For example, three
     * collected goods plus one footer give a count of 4, and `rows` returns 3.
     */
    private static int rows(ListView listView) {
        return listView.getAdapter().getCount() - listView.getFooterViewsCount();
    }

    /**
     * Passing a null `convertView` makes the adapter build a fresh row from its current data, so
     * the row can be checked even if the list was never laid out.
     */
    private static View row(ListView listView, int position) {
        return listView.getAdapter().getView(position, null, listView);
    }

    @Test
    public void collectedGoodsListedEditedAndCancelledAndShopsListed() {
        User user = signUp();
        Store.User held = store().user(user.getUid());
        List<Store.Goods> goods = store().goods;
        // Each pass collects one more goods and waits until the server holds `i + 1` collections
        // before the next one is opened. `n` is a fresh final copy because the lambda cannot
        // capture the loop variable `i`.
        for (int i = 0; i < 3; i++) {
            click(openGoods(goods.get(i).id), R.id.followLay);
            int n = i + 1;
            waitFor("collected " + n, () -> held.collections.size() == n);
        }

        CollectGoodAtcivity collect = Robolectric.buildActivity(CollectGoodAtcivity.class).setup().get();
        ListView listView = (ListView) collect.findViewById(R.id.listView);
        waitFor("collected goods", () -> rows(listView) == 3);
        // Row 0 holds `goods.get(2)`, the last goods collected, so the list is expected newest
        // first.
        assertEquals(goods.get(2).title, ((TextView) row(listView, 0).findViewById(R.id.titleText)).getText().toString());
        // Outside edit mode the per-row checkboxes are hidden.
        assertEquals(View.GONE, row(listView, 0).findViewById(R.id.checkbox).getVisibility());

        // Tapping `header_right` enters edit mode; the bottom bar and the row checkboxes must then
        // be visible.
        click(collect, R.id.header_right);
        assertEquals("完成", text(collect, R.id.header_right));
        assertEquals(View.VISIBLE, collect.findViewById(R.id.buttomLay).getVisibility());
        assertEquals(View.VISIBLE, row(listView, 0).findViewById(R.id.checkbox).getVisibility());
        // one row ticked: that goods alone is cancelled
        JobViews.tapShown(JobViews.shownItem(listView, 0).findViewById(R.id.checkbox));
        // With only row 0 ticked, the cancel button removes that single goods. The list drops to 2
        // rows and the server's collections drop to 2.
        click(collect, R.id.buttom_edit_cancel);
        waitForToast("已取消收藏");
        waitFor("two goods left", () -> rows(listView) == 2);
        assertEquals(2, held.collections.size());
        // Once `goods.get(2)` is gone, the newest remaining collection is `goods.get(1)`, and it
        // now heads the list.
        assertEquals(goods.get(1).title, ((TextView) row(listView, 0).findViewById(R.id.titleText)).getText().toString());
        // Clears the recorded toasts so that the second cancel's toast cannot be matched by the
        // toast the first cancel left.
        ShadowToast.reset();
        click(collect, R.id.header_right);
        ((CheckBox) collect.findViewById(R.id.buttom_edit_checkbox)).setChecked(true);
        // Ticking the bottom checkbox ticks every row; row 1 is the last of the two remaining
        // rows.
        assertTrue(((CheckBox) row(listView, 1).findViewById(R.id.checkbox)).isChecked());
        click(collect, R.id.buttom_edit_cancel);
        waitForToast("已取消收藏");
        // After a cancel the header returns to its non-edit label, so the cancel also leaves edit
        // mode.
        assertEquals("编辑", text(collect, R.id.header_right));
        waitFor("emptied list", () -> rows(listView) == 0);
        assertTrue(held.collections.isEmpty());

        // shops: no screen adds one, so the server holds it already
        Store.Collection shop = new Store.Collection();
        // The id is derived from the uid so that it differs between users.
        shop.id = "s" + user.getUid();
        shop.kind = "store";
        shop.target = store().merchants.get(0).id;
        // The shop is added on the server side only, so the screen can learn of it only through
        // its own request.
        held.collections.add(shop);
        CollectShopAtcivity shops = Robolectric.buildActivity(CollectShopAtcivity.class).setup().get();
        ListView shopList = (ListView) shops.findViewById(R.id.listView);
        waitFor("collected shop", () -> rows(shopList) == 1);
        assertEquals("收藏店铺", text(shops, R.id.header_title));
        assertEquals(store().merchants.get(0).name,
                ((TextView) row(shopList, 0).findViewById(R.id.shopNameText)).getText().toString());
        // Entering edit mode on the shops screen shows the bottom bar. With nothing ticked, the
        // cancel button then hides the bar again.
        click(shops, R.id.header_right);
        assertEquals(View.VISIBLE, shops.findViewById(R.id.buttomLay).getVisibility());
        click(shops, R.id.buttom_edit_cancel);
        assertEquals(View.GONE, shops.findViewById(R.id.buttomLay).getVisibility());
    }

    @Test
    public void browseHistoryGroupsOpenedGoodsByDay() {
        User user = signUp();
        Store.User held = store().user(user.getUid());
        List<Store.Goods> goods = store().goods;
        // This record is dated three days back: 3 × 24 × 3,600,000 = 259,200,000 ms before now.
        // That puts it on a different day from the three opens below.
        Store.Browse old = new Store.Browse();
        old.goods_id = goods.get(2).id;
        old.time = System.currentTimeMillis() - 3 * 24 * 3600000L;
        held.browses.add(old);
        openGoods(goods.get(0).id);
        openGoods(goods.get(1).id);
        // Three opens add only two records, because opening goods 0 a second time on the same day
        // does not add another. Together with the old record this makes the 3 records asserted
        // below.
        openGoods(goods.get(0).id); // the same goods again on the same day is kept once
        assertEquals(3, held.browses.size());

        BrowseRecordActivity browse = Robolectric.buildActivity(BrowseRecordActivity.class).setup().get();
        ListView days = (ListView) browse.findViewById(R.id.listView);
        // Two day groups are expected: today, with goods 0 and 1, and three days ago, with goods
        // 2.
        waitFor("two days", () -> rows(days) == 2);
        ListView today = (ListView) JobViews.shownItem(days, 0).findViewById(R.id.listView);
        assertEquals("both goods of the day show", 2, today.getChildCount());
        // Goods 0 comes first because its repeat open was the most recent, so the record kept for
        // a repeat counts as the latest.
        View latest = today.getChildAt(0);
        assertEquals(goods.get(0).title, ((TextView) latest.findViewById(R.id.titleText)).getText().toString());
        ListView earlier = (ListView) JobViews.shownItem(days, 1).findViewById(R.id.listView);
        assertEquals(1, earlier.getChildCount());
    }

    @Test
    public void browseHistoryLoadsItsNextPageAtTheEnd() {
        Store.User held = store().user(signUp().getUid());
        // The loop adds 21 records for the same goods, one per day, from today (day 0) back to 20
        // days ago.
        for (int day = 0; day < 21; day++) {
            Store.Browse b = new Store.Browse();
            b.goods_id = store().goods.get(0).id;
            b.time = System.currentTimeMillis() - day * 24 * 3600000L;
            held.browses.add(b);
        }
        BrowseRecordActivity browse = Robolectric.buildActivity(BrowseRecordActivity.class).setup().get();
        ListView days = (ListView) browse.findViewById(R.id.listView);
        // Only 20 day groups arrive at first, so the 21st day must come from a second page.
        waitFor("first page of days", () -> rows(days) == 20);
        // Position `count - 1` lies past the 20 rows that `rows` counts, so it is the footer.
        // Clicking it asks for the next page.
        days.getAdapter().getView(days.getAdapter().getCount() - 1, null, days).performClick();
        waitFor("the 21st day", () -> rows(days) == 21);
    }

    @Test
    public void expiredLoginOnCollectionsAndHistory() {
        User user = signUp();
        // Clearing the server-side tokens makes the session the app saved at sign-up invalid for
        // every later request.
        store().user(user.getUid()).tokens.clear();
        Class<?>[] screens = {CollectGoodAtcivity.class, CollectShopAtcivity.class, BrowseRecordActivity.class};
        for (Class<?> screen : screens) {
            // The flag is set again before each screen, so every screen starts from a logged-in
            // state whatever the previous redirect left.
            User.getmUser().setLogOn(true);
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) screen).setup().get();
            started(a, LoginActivity.class);
        }
    }
}
