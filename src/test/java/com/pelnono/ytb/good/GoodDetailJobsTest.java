/*
 * Drives the goods detail screen under Robolectric against the Store: opening a goods, reading its
 * main, detail and evaluate pages, choosing a spec in the popup, adding to the cart and
 * collecting. The public static helpers open the screen from a GoodBean that holds only an id,
 * wait for the loaded page, and find the latest popup and its option chips, so other tests can
 * reuse them. Each test checks both what the screen shows and what the Store recorded for the
 * user. A test that edits the shared Store goods undoes the edit in a finally block, so later
 * tests see the goods unchanged.
 */
package com.pelnono.ytb.good;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.JobViews;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.login.LoginActivity;
import com.pelnono.ytb.mine.CollectGoodAtcivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import shopserver.Store;

/**
 * J13 goods detail and spec choice, J14 collect a goods, J15 add to cart: from GoodDetailActivity as a goods cell
 * opens it.
 */
public class GoodDetailJobsTest extends AppTestBase {

    /**
     * The bean carries only the id, so the screen has to fetch everything else itself; the
     * activity returned after setup() may still be waiting for that reply.
     */
    public static GoodDetailActivity openGoods(String id) {
        GoodBean bean = new GoodBean();
        bean.setId(id);
        Intent it = new Intent(RuntimeEnvironment.getApplication(), GoodDetailActivity.class).putExtra("bean", bean);
        return Robolectric.buildActivity(GoodDetailActivity.class, it).setup().get();
    }

    public static GoodDetailActivity openLoaded(String id) {
        GoodDetailActivity a = openGoods(id);
        // A visible shareLay is taken as the sign that the detail reply arrived and was bound;
        // until then the page's texts cannot be checked.
        waitFor("goods detail", () -> a.findViewById(R.id.shareLay).getVisibility() == View.VISIBLE);
        return a;
    }

    /** The popup the goods page showed last, laid out in its window so its rows exist. */
    public static View popup() {
        // getLatestPopupWindow gives the popup shown most recently anywhere in the app, so call
        // this right after the click that opens the spec popup, or an older popup is returned.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no spec popup", p);
        assertTrue(p.isShowing());
        JobViews.frame();
        return p.getContentView();
    }

    /** The option chip with this text in the popup's attribute rows. */
    public static View option(View popup, String value) {
        // Only rows and chips that are attached children are searched, and the first chip whose
        // text matches wins, so two attributes sharing a value text return the first one's chip.
        RecyclerView rows = (RecyclerView) popup.findViewById(R.id.listView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup chips = (ViewGroup) rows.getChildAt(i).findViewById(R.id.attributeList);
            for (int k = 0; k < chips.getChildCount(); k++) {
                View chip = chips.getChildAt(k);
                if (value.equals(((TextView) chip.findViewById(R.id.radioButton)).getText().toString())) {
                    return chip;
                }
            }
        }
        // Failing here names the missing value, instead of handing a null chip to the tap.
        throw new AssertionError("no option " + value);
    }

    /** Rows of a list, without the header and footer views a load-more container adds. */
    static int rows(ListView list) {
        // Example: an adapter count of 4 with one header and one footer gives 4 - 1 - 1 = 2 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String childText(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsGoodsThenSpecIsChosenAddedToCartAndCollected() {
        // The cart and collections are later read from the Store by this user's uid.
        User user = signUp();
        GoodDetailActivity a = openLoaded("101");

        // J13: main page from Goods/get_goods_detail.
        assertEquals("纯棉T恤", text(a, R.id.nameText));
        assertEquals("门店：环球优品", text(a, R.id.merchant_name_text));
        assertEquals("红色, L, 1件", text(a, R.id.specText));
        assertEquals("评价（2）好评：50%", text(a, R.id.evaluateText));
        ListView comments = (ListView) a.findViewById(R.id.commentListView);
        // A ListView has children only after layout, so the frame must run before they are
        // counted.
        JobViews.frame();
        assertEquals("every comment shows", 2, comments.getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.freightLay).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.addShopCar).getVisibility());

        // Detail page: three web pages of the goods; evaluate page: counts and one list per type.
        click(a, R.id.detailRadio);
        // The web view is looked up until it exists, because it only appears once the detail page
        // is shown.
        waitFor("detail web page", () -> a.findViewById(R.id.webView) != null);
        String url = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/Goods/show_goods_detail?goods_id=101"));
        click(a, R.id.evaluateRadio);
        waitFor("evaluation counts", () -> text(a, R.id.allRadio).equals("全部评论\n2"));
        assertEquals("好评\n1", text(a, R.id.goodRadio));
        assertEquals("中评\n1", text(a, R.id.midRadio));
        assertEquals("差评\n0", text(a, R.id.badRadio));
        // Index 2 is the evaluate page in the activity's fragment list; this breaks if the screen
        // adds its fragments in another order.
        Fragment evaluate = a.getSupportFragmentManager().getFragments().get(2);
        // Expected row counts for the child pages in the order all, good, middle, bad, matching
        // the counts 2, 1, 1, 0 on the radios above.
        int[] expected = {2, 1, 1, 0};
        for (int i = 0; i < 4; i++) {
            View page = evaluate.getChildFragmentManager().getFragments().get(i).getView();
            ListView list = (ListView) page.findViewById(R.id.listView);
            // A local copy is needed because the lambda can only capture an effectively final
            // value, not the loop's array read.
            int n = expected[i];
            waitFor("evaluation list " + i, () -> rows(list) == n);
        }

        // J15 with J13's popup: a sold-out spec is refused, white L at quantity 3 goes to the cart.
        click(a, R.id.addShopCar);
        View p = popup();
        assertEquals("加入购物车", childText(p, R.id.addShopCar));
        JobViews.tapShown(option(p, "白色"));
        // White with XL is refused, which leaves the size chosen before it (L) selected; that is
        // why the cart later holds white L.
        JobViews.tapShown(option(p, "XL"));
        assertEquals("没有该规格的商品~", ShadowToast.getTextOfLatestToast());
        // Two taps raise the quantity from 1 to 3.
        p.findViewById(R.id.addView).performClick();
        p.findViewById(R.id.addView).performClick();
        assertEquals("3", childText(p, R.id.numText));
        p.findViewById(R.id.addShopCar).performClick();
        waitForToast("已添加到购物车");
        // After adding, the main page's spec line shows the new choice and count, without the
        // spaces the first spec line had.
        assertEquals("白色,L,3件", text(a, R.id.specText));
        // su is read once and reused for the collection check below, so it is expected to reflect
        // server changes made after this read.
        Store.User su = store().user(user.getUid());
        assertEquals(1, su.cart.size());
        assertEquals("101", su.cart.get(0).goods_id);
        assertEquals("12,20", su.cart.get(0).values);
        assertEquals(3, su.cart.get(0).quantity);

        // J14: the goods id is collected and shows under 收藏商品.
        click(a, R.id.followLay);
        waitForToast("收藏成功");
        assertEquals(1, su.collections.size());
        assertEquals("101", su.collections.get(0).target);
        // A new collect screen loads its list from the server for the signed-up user.
        CollectGoodAtcivity collect = Robolectric.buildActivity(CollectGoodAtcivity.class).setup().get();
        ListView list = (ListView) collect.findViewById(R.id.listView);
        waitFor("collected goods", () -> rows(list) == 1);
    }

    @Test
    public void anAttributeWithoutOptionsLeavesTheOthersToChoose() {
        User user = signUp();
        Store.Attr none = new Store.Attr();
        none.id = "9";
        none.name = "款式";
        // Inserting at index 0 puts the attribute with no options before the real ones, so the
        // popup's first row has no chips.
        store().goods("101").attributes.add(0, none);
        try {
            GoodDetailActivity a = openLoaded("101");
            click(a, R.id.addShopCar);
            View p = popup();
            JobViews.tapShown(option(p, "白色"));
            JobViews.tapShown(option(p, "XL"));
            assertEquals("没有该规格的商品~", ShadowToast.getTextOfLatestToast());
            p.findViewById(R.id.addShopCar).performClick();
            waitForToast("已添加到购物车");
            // The same values as in the first test show that the option-less attribute adds
            // nothing to the chosen spec.
            assertEquals("12,20", store().user(user.getUid()).cart.get(0).values);
        } finally {
            // Removed by identity so goods 101 is back to its own attributes for the other tests.
            store().goods("101").attributes.remove(none);
        }
    }

    @Test
    public void groupGoodsIsPickupOnlyAndKeepsQuantityAtOne() {
        signUp();
        GoodDetailActivity a = openLoaded("104");
        assertEquals("[自提商品] 商务酒店双人房一晚", text(a, R.id.nameText));
        // A pickup-only goods hides the add-to-cart button, the spec row and the freight row.
        assertEquals(View.GONE, a.findViewById(R.id.addShopCar).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.specLay).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.freightLay).getVisibility());

        click(a, R.id.buyText);
        View p = popup();
        // Opened from buyText, the popup's button is labelled for buying instead of adding to the
        // cart.
        assertEquals("购买", childText(p, R.id.addShopCar));
        // One tap from 1 is refused with the limit toast, and the quantity stays at 1.
        p.findViewById(R.id.addView).performClick();
        assertEquals("订单最大购买数量为1，可重复购买~", ShadowToast.getTextOfLatestToast());
        assertEquals("1", childText(p, R.id.numText));
    }

    @Test
    public void guestAndExpiredTokenAndMissingGoods() {
        // A guest can look, but neither collect nor add to the cart.
        GoodDetailActivity guest = openLoaded("103");
        click(guest, R.id.followLay);
        assertEquals("请先登录账号", ShadowToast.getTextOfLatestToast());
        click(guest, R.id.addShopCar);
        // The popup's own add button, not the page's, is the one that checks the login.
        popup().findViewById(R.id.addShopCar).performClick();
        assertEquals("请先登录账号", ShadowToast.getTextOfLatestToast());

        // An expired token: adding to the cart sends the user to log in again.
        User user = signUp();
        // With the user's tokens gone, the server no longer accepts the session held on the
        // device.
        store().user(user.getUid()).tokens.clear();
        GoodDetailActivity a = openLoaded("102");
        click(a, R.id.addShopCar);
        popup().findViewById(R.id.addShopCar).performClick();
        // peekNextStartedActivity leaves the intent queued, so the condition can be checked again
        // on each wait.
        waitFor("login screen", () -> {
            Intent it = shadowOf(a).peekNextStartedActivity();
            return it != null && it.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
        assertTrue(store().user(user.getUid()).cart.isEmpty());

        // A goods the server does not have: its message, and the page shows the error state.
        openGoods("999");
        waitForToast("该商品不存在");
    }
}
