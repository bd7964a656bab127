/*
 * Robolectric tests that drive goods evaluation from the wait-evaluate list, through a real
 * in-process store. Each test builds a buyer's order in state "3" with the base helpers and opens
 * the per-goods evaluate screen through the list and the order's goods screen. It then sets stars,
 * text and photos and submits. Picker and preview results are handed back through the shadow
 * activity's result delivery, not a real picker. The assertions cover both the screen and the
 * store's records, and they check the goods detail's summary line by recomputing it from those
 * records.
 */
package com.pelnono.ytb.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnono.ytb.JobViews;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.good.GoodDetailActivity;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.Parser;
import com.pelnono.ytb.login.LoginActivity;
import com.pelnono.ytb.widget.XLHRatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.PhotoPickerActivity;
import shopserver.Store;

/** J21: evaluating the goods of a received order, with stars, text and photos. */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EvaluateJobsTest extends OrderJobsBase {

    /** The evaluate screen of the first goods of the only wait-evaluate order, reached through the list. */
    private GoodEvaluateActivity openEvaluate(Store.Order order) {
        // Type "3" opens the wait-evaluate list; each test's new buyer owns one such order, so the
        // first list's first row is that order.
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                new Intent().putExtra("type", "3")).setup().get();
        ListView listView = orderLists(list).get(0);
        // Rows load asynchronously, so this waits on the wrapped adapter, which leaves out the
        // load-more footer.
        waitFor("the order", () -> rows(listView).getCount() > 0);
        row(listView, 0).findViewById(R.id.actionText_1).performClick();
        // Robolectric only records the started intent, so the next screen is built from it by
        // hand.
        OrderEvaluateActivity goods = Robolectric.buildActivity(OrderEvaluateActivity.class,
                started(list, OrderEvaluateActivity.class)).setup().get();
        assertEquals("评价订单", text(goods, R.id.header_title));
        ListView goodsList = (ListView) goods.findViewById(R.id.listView);
        // The goods screen has one row per order line.
        assertEquals(order.lines.size(), goodsList.getAdapter().getCount());
        TextView button = (TextView) JobViews.shownItem(goodsList, 0).findViewById(R.id.actionText);
        assertEquals("评价", button.getText().toString());
        JobViews.touchShown(button);
        Intent intent = started(goods, GoodEvaluateActivity.class);
        // The evaluate screen receives state "3" and the bean of the first line; the second test
        // relies on leaving that state out.
        assertEquals("3", intent.getStringExtra("state"));
        assertEquals(order.lines.get(0).id, ((GoodBean) intent.getSerializableExtra("bean")).getId());
        return Robolectric.buildActivity(GoodEvaluateActivity.class, intent).setup().get();
    }

    /** Taps the grid cell; it opens the picker (or the preview) for a result, which is handed back. */
    private static Intent tapCell(Activity activity, int position, Intent result) {
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // A null convert view yields a fresh cell bound to the position, so the click reaches that
        // cell's own listener.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.pic).performClick();
        // The click must have started an activity for a result; that result is delivered as
        // RESULT_OK, and a null result means OK with no data.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        return request.intent;
    }

    /**
     * This is a linear search over every stored evaluation; if none matches, the AssertionError
     * names the line id.
     */
    private static Store.Evaluation evaluationOf(Store.Line line) {
        for (Store.Evaluation e : store().evaluations) {
            if (line.id.equals(e.line_id)) {
                return e;
            }
        }
        throw new AssertionError("no evaluation of line " + line.id);
    }

    /**
     * While there are fewer than four photos the grid has an extra add cell, so two photos give 3
     * cells.
     */
    private static int cells(Activity activity) {
        return ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount();
    }

    @Test
    public void starsTextAndPhotosAreSentAndShowOnTheGoods() throws Exception {
        User u = buyer();
        String orderNo = order(u, MILK, 2, "3");
        Store.Order order = store().order(orderNo);
        GoodEvaluateActivity evaluate = openEvaluate(order);

        ((XLHRatingBar) evaluate.findViewById(R.id.ratingBar)).getChildAt(3).performClick();
        type(evaluate, R.id.editText, "牛奶很新鲜");
        // The counter shows typed characters over the limit: five characters give "5/200".
        assertEquals("5/200", text(evaluate, R.id.numText));
        Intent picker = tapCell(evaluate, 0, photos(photo(evaluate, "a"), photo(evaluate, "b")));
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(3, cells(evaluate));

        click(evaluate, R.id.header_right);
        waitForToast("提交成功");
        assertTrue(evaluate.isFinishing());
        Store.Evaluation mine = evaluationOf(order.lines.get(0));
        assertEquals(4, mine.star);
        assertEquals("牛奶很新鲜", mine.content);
        assertEquals(2, mine.images.size());
        // Evaluating the order's only line moves the order from state "3" to "4".
        assertEquals("4", order.state);

        GoodBean goods = new GoodBean();
        // "102" is the milk's goods id from MILK.
        goods.setId("102");
        GoodDetailActivity detail = Robolectric.buildActivity(GoodDetailActivity.class,
                new Intent().putExtra("bean", goods)).setup().get();
        // Other evaluations of goods 102 may already be stored, so the expected line is recomputed
        // over all of them. A good review is four stars or more.
        int all = 0;
        int good = 0;
        for (Store.Evaluation e : store().evaluations) {
            if (e.goods_id.equals("102")) {
                all++;
                good += e.star >= 4 ? 1 : 0;
            }
        }
        // The percentage uses integer division: for example, 3 evaluations with 2 good give 200 /
        // 3 = 66%.
        String expected = "评价（" + all + "）好评：" + good * 100 / all + "%";
        waitFor("evaluations on the goods", () -> expected.equals(text(detail, R.id.evaluateText)));
    }

    @Test
    public void photosStopAtFourThePreviewDropsOneAndAGoodsIsEvaluatedOnce() throws Exception {
        User u = buyer();
        String orderNo = order(u, TISSUE, 2, "3");
        Store.Order order = store().order(orderNo);
        GoodEvaluateActivity evaluate = openEvaluate(order);

        // Three photos plus the add cell make 4 cells; position 3 is the add cell.
        tapCell(evaluate, 0, photos(photo(evaluate, "c"), photo(evaluate, "d"), photo(evaluate, "e")));
        Intent picker = tapCell(evaluate, 3, photos(photo(evaluate, "f")));
        // Only 4 - 3 = 1 more photo may be picked.
        assertEquals(1, picker.getIntExtra("MAX_COUNT", 0));
        assertEquals(4, cells(evaluate));
        // four photos: no add cell; a tap previews, and the preview's result replaces the list
        Intent preview = tapCell(evaluate, 3, photos(photo(evaluate, "c"), photo(evaluate, "d"), photo(evaluate, "e")));
        // The preview returned three paths, so the list drops from four photos to three, and the
        // add cell comes back to make 4 cells.
        assertEquals(PhotoPagerActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(4, cells(evaluate));
        preview = tapCell(evaluate, 0, null); // a preview's OK without data keeps the photos
        assertEquals(PhotoPagerActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(4, cells(evaluate));

        // nothing typed, stars left at five: sent as they are
        click(evaluate, R.id.header_right);
        waitForToast("提交成功");
        Store.Evaluation sent = evaluationOf(order.lines.get(0));
        // The untouched bar stays at five stars, and the text is sent empty.
        assertEquals(5, sent.star);
        assertEquals("", sent.content);
        assertEquals(3, sent.images.size());

        // This second screen gets the same bean but no state. The order is already in state "4",
        // so the server refuses it and the screen stays open.
        GoodEvaluateActivity again = Robolectric.buildActivity(GoodEvaluateActivity.class,
                new Intent().putExtra("bean", evaluate.getIntent().getSerializableExtra("bean"))).setup().get();
        click(again, R.id.header_right);
        waitForToast("订单当前不能评价");
        assertFalse(again.isFinishing());

        // Clearing the server's tokens makes the next submit fail as an expired session, which
        // opens the login screen.
        store().user(u.getUid()).tokens.clear();
        click(again, R.id.header_right);
        started(again, LoginActivity.class);
    }

    @Test
    public void goodsAwaitingEvaluationComeFromTheOffsetAsked() throws Exception {
        User u = buyer();
        order(u, MILK_AND_EGGS, 2, "3");
        // Offsets 0 and 1 with page size 10 over two awaiting goods return 2 and then 1.
        for (int start = 0; start < 2; start++) {
            int from = start;
            String reply = call((retrofit2.Callback<String> cb) -> Http.goods_get_valuation_goods(u.getUid(),
                    u.getToken(), from, 10, cb)).body();
            assertEquals(2 - start, Parser.parseRet(reply).getBody().getJSONArray("goods").length());
        }
    }
}
