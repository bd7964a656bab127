package com.pelnono.ytb.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.MainActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * J33: the middle tab shows the logged-in user's pay code from User/get_pay_code and fetches a new one when the tab is
 * tapped; a guest is asked to log in.
 */
public class PayCodeJobsTest extends AppTestBase {

    private ActivityController<MainActivity> main;

    @After
    public void closeMain() {
        main.pause().stop().destroy();
    }

    private View qrTab() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof QrCodeReplaceFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no pay code tab");
    }

    @Test
    public void payCodeOfTheUserIsFetchedAgainWhenTheTabIsTapped() {
        User user = signUp();
        View qr = qrTab();
        TextView codeText = (TextView) qr.findViewById(R.id.codeText);
        String prefix = String.format("28%06d", Integer.parseInt(user.getUid()));
        waitFor("pay code", () -> codeText.getText().toString().startsWith(prefix));
        assertEquals(View.GONE, qr.findViewById(R.id.loginLay).getVisibility());
        String first = codeText.getText().toString();

        click(main.get(), R.id.buttomQrLay);
        assertEquals(2, ((ViewPager) main.get().findViewById(R.id.viewPager)).getCurrentItem());
        waitFor("a new pay code", () -> !first.equals(codeText.getText().toString()));
        assertTrue(codeText.getText().toString().startsWith(prefix));
    }

    @Test
    public void guestIsAskedToLogInAndGetsNoCode() {
        View qr = qrTab();
        click(main.get(), R.id.buttomQrLay);
        assertEquals(View.VISIBLE, qr.findViewById(R.id.loginLay).getVisibility());
        assertEquals("", ((TextView) qr.findViewById(R.id.codeText)).getText().toString());
        qr.findViewById(R.id.loginButton).performClick();
        started(main.get(), LoginActivity.class);
    }
}
