/*
 * Drives the app from a launcher intent through the first-run guide to the main tabs and saves a
 * picture of each tab. The test builds MainActivity, runs the guide from the intent MainActivity
 * started, jumps to the guide's last page and taps it, then waits for the home goods. It clicks
 * the bottom tabs in order, idling the main looper after each click so the pager can follow, and
 * checks that the pager index matches the tab. save lays out the window's decor view at a fixed
 * 1080x1920 and draws it into a PNG.
 */
package com.pelnono.ytb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelnono.ytb.login.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (J1, and the README's start command): the launcher opens MainActivity, the first run shows the guide, its
 * last page leads to the five tabs, whose home tab shows the server's goods. Each tab is saved as a PNG under
 * target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsGuideThenFiveTabsWithServerData() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        // The guide is built from the intent MainActivity started, so it gets whatever extras
        // MainActivity put there.
        Intent guideIntent = started(main, GuideActivity.class);
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup();
        ViewPager pager = (ViewPager) guide.get().findViewById(R.id.guidePager);
        // The page is set without smooth scrolling, and the wait holds until the pager has laid
        // out at least one child view.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        waitFor("last guide page", () -> pager.getChildCount() > 0);
        // The click goes to the pager's last child view, which is taken as the last page because
        // the pager is already at the end.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertTrue(guide.get().isFinishing());

        LinearLayout goodsLay = (LinearLayout) main.findViewById(R.id.goodsLay);
        // goodsLay only gets children once the server's reply has arrived.
        waitFor("home goods from the server", () -> goodsLay.getChildCount() > 0);

        // The tab at index i must turn the pager to page i, as the assertion in the loop checks.
        int[] tabs = {R.id.buttomLifeLay, R.id.buttomCategoryLay, R.id.buttomQrLay, R.id.buttomMemberLay, R.id.buttomMineLay};
        ViewPager viewPager = (ViewPager) main.findViewById(R.id.viewPager);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(i, viewPager.getCurrentItem());
            save(main.getWindow().getDecorView(), new File(dir, "tab" + i + ".png"));
        }
    }

    private static void save(View root, File file) throws Exception {
        // Exact measure specs give every PNG the same size whatever Robolectric's display is, and
        // the view is laid out again at that size before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
