/*
 * Drives both share entry points through the real views and checks the Intent that ends up on
 * Android's share sheet. The popup helper reads whichever popup window the application shadow saw
 * last, so each call has to follow the tap that shows the wanted popup. The share helper then
 * clicks a platform cell built fresh from the popup grid's adapter and takes the next started
 * activity. It unwraps the chooser and checks action, subject and the success toast. The test
 * shares the app from the mine tab first and closes that popup, then shares a goods from its
 * detail page.
 */
package com.pelnono.ytb.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.JobViews;
import com.pelnono.ytb.MainActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.delegate.ShareDelegate;
import com.pelnono.ytb.good.GoodDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

/**
 * J43: 分享应用 in the mine grid and the goods' share button → ShareShopPopupWindow → ShareDelegate → the share
 * stand-in hands title, text and link to Android's share sheet (ACTION_CHOOSER wrapping ACTION_SEND).
 */
public class ShareJobsTest extends AppTestBase {

    /**
     * Only the latest shown popup is returned, which is why the goods popup read later must be a
     * different object from the app popup, as the test asserts.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps a platform in the popup's grid and returns the ACTION_SEND inside the chooser started. */
    private static Intent share(Activity activity, PopupWindow popup, int platform) {
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.gridView);
        // The view the adapter builds for the platform's position is clicked directly, so the cell
        // need not be laid out or visible on screen.
        grid.getAdapter().getView(platform, null, grid).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send Intent travels inside the chooser as its EXTRA_INTENT extra, and its subject
        // must be the shared title.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(ShareDelegate.SHARE_TITLE, send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The expected toast keeps its leading space; matching it exactly confirms the share path
        // reported success.
        assertEquals(" 分享成功了", ShadowToast.getTextOfLatestToast());
        return send;
    }

    @Test
    public void appAndGoodsSharedThroughTheShareSheet() {
        signUp();
        MainActivity main = MineTabJobsTest.openMain();
        View mine = MineTabJobsTest.mineView(main);
        // Position 10 of the mine grid is the share-app cell, as the text check below confirms
        // before it is tapped.
        View cell = MineTabJobsTest.cell(mine, 10);
        assertEquals("分享应用", MineTabJobsTest.text(cell, R.id.itemText));
        JobViews.tapShown(cell);
        PopupWindow appPopup = popup();
        assertTrue(appPopup.isShowing());
        Intent app = share(main, appPopup, 0);
        // App sharing sends the fixed share text and the download link, joined by exactly one
        // newline.
        assertEquals(ShareDelegate.APP_SHARE_TEXT + "\n" + ShareDelegate.DOWN_URL, app.getStringExtra(Intent.EXTRA_TEXT));
        // The popup's submit button dismisses it, so isShowing turns false.
        appPopup.getContentView().findViewById(R.id.submit_button).performClick();
        assertFalse(appPopup.isShowing());

        Store.Goods goods = store().goods.get(0);
        GoodDetailActivity detail = CollectJobsTest.openGoods(goods.id);
        click(detail, R.id.shareLay);
        PopupWindow goodsPopup = popup();
        // A new popup is shown for the goods instead of the closed app popup being shown again.
        assertTrue(goodsPopup != appPopup && goodsPopup.isShowing());
        String text = share(detail, goodsPopup, 3).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(goods.title + "\n"));
        // Goods text is the goods title, a newline, and a link ending in the share path with
        // action=0 and the goods id, so each goods gets its own link.
        assertTrue(text, text.endsWith("/Index/share?action=0&id=" + goods.id));
    }
}
