/*
 * Tests the middle tab's pay code against the in-process server `Store`. `qrTab` builds
 * `MainActivity`, keeps its controller in `main` and returns the view of the pay-code fragment.
 * `closeMain` tears that activity down after each test. `scanned` decodes the code image with
 * ZXing, and the tests compare the result with `held.payCode` on the server, so they check the
 * image itself and not just the request.
 */
package com.pelnono.ytb.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.JobViews;
import com.pelnono.ytb.MainActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import shopserver.Store;

/**
 * J33: the middle tab shows the logged-in user's pay code from User/get_pay_code and fetches a new one when the tab is
 * tapped; a guest is asked to log in.
 */
public class PayCodeJobsTest extends AppTestBase {

    /**
     * Set by `qrTab`. Every test calls `qrTab` first, because `closeMain` uses this field without
     * a check.
     */
    private ActivityController<MainActivity> main;

    @After
    public void closeMain() {
        main.pause().stop().destroy();
    }

    private View qrTab() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // Only top-level fragments are searched. If no `QrCodeReplaceFragment` is found, the test
        // fails at once.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof QrCodeReplaceFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no pay code tab");
    }

    /** The code that the QR image shows, read as the counter's scanner reads it; null while there is no image. */
    private static String scanned(ImageView image) {
        if (image.getDrawable() == null) {
            return null;
        }
        // The cast assumes the image holds a `BitmapDrawable`. Pixels are copied as ARGB ints with
        // a row stride equal to the width, which is the layout `RGBLuminanceSource` expects.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            // A decode failure becomes an `AssertionError` rather than a null. Null is kept for
            // the no-drawable case only.
            throw new AssertionError("no QR code in the image", e);
        }
    }

    @Test
    public void payCodeOfTheUserIsFetchedAgainWhenTheTabIsTapped() {
        User user = signUp();
        Store.User held = store().user(user.getUid());
        View qr = qrTab();
        ImageView codeImage = (ImageView) qr.findViewById(R.id.codeImage);
        // The wait passes only once the server has issued a code and the shown image decodes to
        // exactly that code.
        waitFor("pay code", () -> held.payCode != null && held.payCode.equals(scanned(codeImage)));
        // The code must begin with "28" followed by the uid padded to six digits; uid "7", for
        // example, gives the prefix "28000007". This needs a numeric uid.
        assertTrue(held.payCode.startsWith(String.format("28%06d", Integer.parseInt(user.getUid()))));
        assertEquals(View.GONE, qr.findViewById(R.id.loginLay).getVisibility());

        String first = held.payCode;
        // Tapping the tab button selects page 2 of the pager and must also fetch a code different
        // from the first.
        click(main.get(), R.id.buttomQrLay);
        assertEquals(2, ((ViewPager) main.get().findViewById(R.id.viewPager)).getCurrentItem());
        waitFor("a new pay code", () -> !first.equals(held.payCode) && held.payCode.equals(scanned(codeImage)));

        String second = held.payCode;
        // Tapping the image itself is a second way to get a new code.
        JobViews.tapShown(codeImage);
        waitFor("a new pay code after a tap", () -> !second.equals(held.payCode) && held.payCode.equals(scanned(codeImage)));
    }

    @Test
    public void guestIsAskedToLogInAndGetsNoCode() {
        // No sign-up happens here, so the tab is opened as a guest.
        View qr = qrTab();
        click(main.get(), R.id.buttomQrLay);
        assertEquals(View.VISIBLE, qr.findViewById(R.id.loginLay).getVisibility());
        // With no drawable, the guest has been given no code image at all.
        assertNull(((ImageView) qr.findViewById(R.id.codeImage)).getDrawable());
        qr.findViewById(R.id.loginButton).performClick();
        started(main.get(), LoginActivity.class);
    }
}
