/*
 * Exercises the shopping cart screen against the test server. Cart lines are put straight into the
 * store for a signed-up user, the cart is opened and waited on, and taps on rows and on the bottom
 * bar are checked through the amount text, started intents, toasts and the store's state. inCart
 * and openCart are reused by other tests, and goodRow reaches a goods row inside a shop's nested
 * list by scrolling both lists. deleteText checks out outside edit mode and deletes inside it, as
 * the label assertions show.
 */
package com.pelnono.ytb.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.JobViews;
import com.pelnono.ytb.R;
import com.pelnono.ytb.good.GoodDetailJobsTest;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.http.PreviewOrderResponse;
import com.pelnono.ytb.login.LoginActivity;
import com.pelnono.ytb.order.AffirmOrderActivty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

/**
 * J16 the cart: lines by shop, selection, quantity and total, deleting in edit mode, checking out to the confirm
 * page.
 */
public class CartJobsTest extends AppTestBase {

    /**
     * The counter is static and never reset, so scids keep growing ("t1", "t2", …) across all the
     * tests in one run and never repeat.
     */
    private static int scids;

    /** A cart line put on the server (a precondition: the adding itself is J15). */
    public static void inCart(User user, String goodsId, String values, int quantity) {
        // values holds the chosen spec values, which are matched against a stock entry's values,
        // as emptyCartOverStockAndExpiredToken does for "12,20".
        Store.CartItem c = new Store.CartItem();
        c.scid = "t" + (++scids);
        c.goods_id = goodsId;
        c.attributes = "";
        c.values = values;
        c.quantity = quantity;
        store().user(user.getUid()).cart.add(c);
    }

    public static ShopCartActivity openCart() {
        ShopCartActivity a = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        // The cart counts as loaded only once the list is visible and the amount has been written;
        // the empty-cart test waits for the opposite state.
        waitFor("cart", () -> a.findViewById(R.id.listView).getVisibility() == View.VISIBLE
                && !text(a, R.id.amountText).isEmpty());
        return a;
    }

    /** The goods row at k of the shop at s, as the cart's nested lists show it. */
    static View goodRow(ShopCartActivity a, int s, int k) {
        ListView shops = (ListView) a.findViewById(R.id.listView);
        // The outer shownItem scrolls to shop s, then the inner one scrolls that shop's own list
        // to row k; both settle the screen first.
        return JobViews.shownItem((ListView) JobViews.shownItem(shops, s).findViewById(R.id.goodListView), k);
    }

    @Test
    public void cartSumsSelectedLinesAndChecksOut() {
        User user = signUp();
        inCart(user, "101", "12,20", 2);
        inCart(user, "103", "30", 1);
        inCart(user, "107", "", 1);
        ShopCartActivity a = openCart();

        ListView shops = (ListView) a.findViewById(R.id.listView);
        // Three lines fall into two shops, and the second shop holds two of them, as the confirm
        // page check below shows.
        assertEquals(2, shops.getAdapter().getCount());
        assertEquals("¥171.00 ", text(a, R.id.amountText));

        // The totals trace each tap: 171 to 196 is one more unit at 25, 196 to 141 is one fewer
        // unit at 55, and 141 to 86 drops the remaining 55 of the line that was unticked.
        JobViews.tapShown(goodRow(a, 1, 0).findViewById(R.id.addView));
        assertEquals("¥196.00 ", text(a, R.id.amountText));
        JobViews.tapShown(goodRow(a, 0, 0).findViewById(R.id.reduceView));
        assertEquals("¥141.00 ", text(a, R.id.amountText));
        JobViews.tapShown(goodRow(a, 0, 0).findViewById(R.id.checkboxWrapper));
        assertEquals("¥86.00 ", text(a, R.id.amountText));

        // Both goods of the second shop go to the confirm page, which shows them both.
        click(a, R.id.deleteText);
        // Outside edit mode, deleteText checks out and starts the confirm page with the selected
        // lines.
        Intent it = started(a, AffirmOrderActivty.class);
        PreviewOrderResponse.BodyBean bean = (PreviewOrderResponse.BodyBean) it.getSerializableExtra("bean");
        // The order total matches the cart's last amount, and only the shop that still has
        // selected goods goes through.
        assertEquals(86.0, bean.getTotal_price(), 0.001);
        assertEquals(1, bean.getStore().size());
        AffirmOrderActivty confirm = Robolectric.buildActivity(AffirmOrderActivty.class, it).setup().get();
        assertEquals("¥76.00 ", text(confirm, R.id.amountText));
        View shop = JobViews.shownItem((ListView) confirm.findViewById(R.id.listView), 0);
        // getChildCount counts only laid-out rows, so both goods rows must be on screen in the
        // shop's list.
        assertEquals(2, ((ListView) shop.findViewById(R.id.goodListView)).getChildCount());
    }

    @Test
    public void selectAllRecountsTheTotalAndAShopWithoutGoodsListStaysUsable() {
        User user = signUp();
        inCart(user, "107", "", 1);
        // The rewritten reply puts a shop whose goods field is null at the front of the body, so
        // the list shows two shops for one cart line.
        replaceReplies("User/get_shopping_car", 200,
                reply -> reply.replace("\"body\":[", "\"body\":[{\"merchant_name\":\"空店\",\"goods\":null},"));
        ShopCartActivity a = openCart();
        assertEquals(2, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
        String all = text(a, R.id.amountText);
        // After two taps nothing is selected, and the third tap selects everything again, bringing
        // back the first total.
        click(a, R.id.checkBox);
        click(a, R.id.checkBox);
        assertEquals("¥0.00 ", text(a, R.id.amountText));
        click(a, R.id.checkBox);
        assertEquals(all, text(a, R.id.amountText));
        click(a, R.id.deleteText);
        // Checking out with the goods-less shop in the list must still start the confirm page.
        started(a, AffirmOrderActivty.class);
        click(a, R.id.editText);
        // Deleting in edit mode with that shop present must still reach the server and succeed.
        click(a, R.id.deleteText);
        waitForToast("删除成功");
    }

    @Test
    public void editModeDeletesTwoSelectedLines() {
        User user = signUp();
        inCart(user, "101", "11,20", 1);
        inCart(user, "103", "31", 1);
        inCart(user, "108", "", 1);
        ShopCartActivity a = openCart();

        click(a, R.id.editText);
        assertEquals("完成", text(a, R.id.editText));
        assertEquals("删除", text(a, R.id.deleteText));
        // Two taps on select-all leave nothing selected, so delete refuses with its prompt.
        click(a, R.id.checkBox);
        click(a, R.id.checkBox);
        click(a, R.id.deleteText);
        assertEquals("请选择删除商品", ShadowToast.getTextOfLatestToast());

        // Both rows of the second shop are ticked; once they are deleted only 101 is left, so that
        // shop held 103 and 108.
        JobViews.tapShown(goodRow(a, 1, 0).findViewById(R.id.checkboxWrapper));
        JobViews.tapShown(goodRow(a, 1, 1).findViewById(R.id.checkboxWrapper));
        click(a, R.id.deleteText);
        waitForToast("删除成功");
        Store.User su = store().user(user.getUid());
        assertEquals(1, su.cart.size());
        assertEquals("101", su.cart.get(0).goods_id);
        ListView shops = (ListView) a.findViewById(R.id.listView);
        // The list reloads from the server after deleting, and the store has already lost the two
        // lines.
        waitFor("cart reloaded", () -> shops.getAdapter().getCount() == 1);

        click(a, R.id.editText);
        // Leaving edit mode brings back the checkout label, and with nothing selected it refuses
        // with a different prompt.
        assertEquals("去结算", text(a, R.id.deleteText));
        click(a, R.id.checkBox);
        click(a, R.id.checkBox);
        click(a, R.id.deleteText);
        assertEquals("还未选择商品~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyCartOverStockAndExpiredToken() {
        // An empty cart shows the empty state.
        User user = signUp();
        ShopCartActivity empty = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        // An empty cart hides the list and writes a zero amount.
        waitFor("empty state", () -> empty.findViewById(R.id.listView).getVisibility() != View.VISIBLE
                && text(empty, R.id.amountText).equals("¥0.00 "));

        // Raising the quantity past the stock: checking out shows the server's refusal.
        inCart(user, "101", "12,20", 1);
        ShopCartActivity a = openCart();
        // stock stays 0 if no stock entry matches "12,20", and then the loop makes no taps.
        int stock = 0;
        for (Store.Stock s : store().goods("101").stock) {
            if (s.values.equals("12,20")) stock = s.stock_num;
        }
        // The line starts at quantity 1, so stock taps take it to stock + 1, one past what is in
        // stock.
        for (int i = 0; i < stock; i++) {
            goodRow(a, 0, 0).findViewById(R.id.addView).performClick();
        }
        click(a, R.id.deleteText);
        waitForToast("纯棉T恤 库存不足");
        // The refusal must keep the confirm page from starting.
        assertTrue(shadowOf(a).peekNextStartedActivity() == null);

        // An expired token: loading the cart sends the user to log in again.
        store().user(user.getUid()).tokens.clear();
        ShopCartActivity expired = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        started(expired, LoginActivity.class);
    }
}
