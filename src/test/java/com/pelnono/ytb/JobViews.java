package com.pelnono.ytb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.pelnono.ytb.mine.MineReplaceFragment;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopserver.Store;

/** View helpers shared by the job tests (home, banners, categories, channels, search, web pages, the mine tab). */
public final class JobViews {

    private JobViews() {
    }

    /** MainActivity as the launcher starts it, with the guide or splash screen it opens on top taken away. */
    public static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    /** The view of the tab fragment of this class. */
    public static View tab(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** The grid of the mine tab's logged-in page, once the tab shows it. */
    public static GridView mineGrid(FragmentActivity main) {
        View[] grid = new View[1];
        AppTestBase.waitFor("mine tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MineReplaceFragment) {
                    Fragment mine = f.getChildFragmentManager().findFragmentById(R.id.replaceFrame);
                    grid[0] = mine == null || mine.getView() == null ? null : mine.getView().findViewById(R.id.gridView);
                }
            }
            return grid[0] != null;
        });
        return (GridView) grid[0];
    }

    /** Taps the banner slide at this position, as the slider's page for it would be tapped. */
    public static void tapBanner(SliderLayout slider, int position) {
        slider.setCurrentPosition(position, false);
        slider.getCurrentSlider().getView().performClick();
    }

    /** Binds row i of a RecyclerView as it would be shown and taps it. */
    public static View tapRow(RecyclerView list, int i) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
        list.getAdapter().bindViewHolder(holder, i);
        holder.itemView.performClick();
        return holder.itemView;
    }

    /** Row i of a RecyclerView bound as it would be shown, the first whose text is this one (not tapped). */
    public static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            if (withText(holder.itemView, text) != null) return holder.itemView;
        }
        throw new AssertionError(text);
    }

    /** Lets the screens settle (lists laid out, replies shown), as a second on screen would. */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Lets the screen of this view settle. A pager turns its page as it draws, which Robolectric's windows don't, so
     * the scrolls of the view's ancestors are computed once their time is up.
     */
    public static void settle(View view) {
        frame();
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            ((View) parent).computeScroll();
        }
        frame();
    }

    /** Item i of a list or grid as the screen shows it, the list scrolled to it as a user would. */
    public static View shownItem(AbsListView list, int i) {
        settle(list);
        if (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition()) {
            list.setSelection(i);
            frame();
        }
        View item = list.getChildAt(i - list.getFirstVisiblePosition());
        assertNotNull("item " + i + " not shown", item);
        return item;
    }

    /**
     * Taps a view as a user does: brought into sight, it shows whole, neither hidden nor cut by the list, grid, row
     * or scroll view that holds it.
     */
    public static void tapShown(View view) {
        shownWhole(view);
        view.performClick();
    }

    /**
     * Taps a view shown whole with a finger: a touch down and up at its centre, sent through its window, so the tap
     * reaches whichever view takes it there.
     */
    public static void touchShown(View view) {
        Rect seen = shownWhole(view);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, seen.centerX(), seen.centerY(), 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        frame();
    }

    /** Brings a view into sight and checks that it shows whole; its rectangle in the window. */
    private static Rect shownWhole(View view) {
        settle(view);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        frame();
        Rect seen = new Rect();
        assertTrue("not shown: " + view, view.isShown() && view.getGlobalVisibleRect(seen));
        assertEquals("cut: " + view, view.getWidth() + "x" + view.getHeight(), seen.width() + "x" + seen.height());
        return seen;
    }

    /** Every item of a list or grid that shows them all itself, laid out without scrolling it (the page scrolls). */
    public static List<View> everyItem(AbsListView list) {
        settle(list);
        assertEquals("items laid out", list.getAdapter().getCount(), list.getChildCount());
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    /** The text of view textId in each row of a list or grid (rows from its adapter; a footer has none). */
    public static List<String> shown(AbsListView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
            if (text != null) out.add(text.getText().toString());
        }
        return out;
    }

    /** n goods in one category for paging, titled title0, title1, … priced 10, 11, …; callers add and remove them. */
    public static List<Store.Goods> manyGoods(String idPrefix, String title, int n, int classify) {
        List<Store.Goods> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Store.Goods g = new Store.Goods();
            g.id = idPrefix + (100 + i);
            g.merchant_id = "1";
            g.classify_id = classify;
            g.type = 1;
            g.title = title + i;
            g.describe = "";
            g.img_url = "img/g1.png";
            g.addtime = "2024-01-01 00:00:" + (10 + i);
            g.bid_price = 10 + i;
            out.add(g);
        }
        return out;
    }

    /** The first TextView under root showing this text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static TextView needText(View root, String text) {
        TextView view = withText(root, text);
        assertNotNull(text, view);
        return view;
    }
}
