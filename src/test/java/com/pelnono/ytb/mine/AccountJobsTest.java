/*
 * Covers setting the pay password through the SMS verification steps reached from
 * UserInfoActivity, the checks step 2 makes before saving, logging out from the settings and being
 * logged out by an expired token. payPasswordStep2 walks step 1 and returns step 2, keeping step 1
 * in a field so a test can check that both close. fragmentView finds a tab fragment's view in
 * MainActivity so tests can watch the mine, member and QR tabs switch to their guest layouts.
 */
package com.pelnono.ytb.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.MainActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.login.FindPasswordStep1Activity;
import com.pelnono.ytb.login.FindPasswordStep2Activity;
import com.pelnono.ytb.login.LoginActivity;
import com.pelnono.ytb.member.MemberReplaceFragment;
import com.pelnono.ytb.utils.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


/**
 * J6 (set the pay password from the user info screen) and J7 (log out from the settings; a 207 reply sends the user to
 * the login screen).
 */
public class AccountJobsTest extends AppTestBase {

    /**
     * Set by payPasswordStep2 and read afterwards to check that a successful save closes step 1
     * too.
     */
    private FindPasswordStep1Activity step1;

    /**
     * Returns the first fragment of the type even when its view is still null; fails the test when
     * none has been added.
     */
    private static View fragmentView(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens the pay password steps from UserInfoActivity's 支付密码 row and verifies the SMS code. */
    private FindPasswordStep2Activity payPasswordStep2(User user) {
        UserInfoActivity info = open(UserInfoActivity.class, new Intent());
        ListView rows = (ListView) info.findViewById(R.id.listView);
        // Row 5 of the user info list is taken as the pay password row; the title check catches a
        // changed row order.
        View row = rows.getAdapter().getView(5, null, rows);
        assertEquals("支付密码", ((TextView) row.findViewById(R.id.itemTitle)).getText().toString());
        row.performClick();
        step1 = open(FindPasswordStep1Activity.class, started(info, FindPasswordStep1Activity.class));
        assertEquals("设置支付密码", text(step1, R.id.header_title));
        assertEquals(user.getPhone(), text(step1, R.id.phoneEdit));
        assertFalse(step1.findViewById(R.id.phoneEdit).isEnabled());
        // The previous code is kept so the wait can tell when a new one has been sent.
        String before = store().lastSmsCode(user.getPhone());
        click(step1, R.id.getCodeText);
        waitFor("SMS code", () -> !store().lastSmsCode(user.getPhone()).equals(before));
        // the code request's own toast comes before the next step's
        waitForReplies();
        // The code typed is the one the store last sent to the phone, so verification succeeds.
        type(step1, R.id.codeEdit, store().lastSmsCode(user.getPhone()));
        click(step1, R.id.submit_text);
        waitForToast("验证成功");
        Intent next = started(step1, FindPasswordStep2Activity.class);
        // type 1 asks step 2 for the pay password form, which shows the old password field.
        assertEquals(1, next.getIntExtra("type", 0));
        FindPasswordStep2Activity step2 = open(FindPasswordStep2Activity.class, next);
        assertEquals(View.VISIBLE, step2.findViewById(R.id.oldPasswordEdit).getVisibility());
        return step2;
    }

    @Test
    public void payPasswordIsSetThroughTheSmsSteps() {
        User user = signUp();
        FindPasswordStep2Activity step2 = payPasswordStep2(user);
        type(step2, R.id.passwordEdit, "246810");
        type(step2, R.id.repeatEdit, "246810");
        // The old password field is filled as well, since step 2 refuses to submit while it is
        // empty.
        type(step2, R.id.oldPasswordEdit, "000000");
        click(step2, R.id.submit_text);
        waitForToast("支付密码设置成功");
        assertTrue(step2.isFinishing());
        assertTrue(step1.isFinishing());
        assertEquals("246810", store().user(user.getUid()).pin);
    }

    @Test
    public void payPasswordNeedsSixDigitsTheOldOneAndTheRightOldOne() {
        User user = signUp();
        store().user(user.getUid()).pin = "135790";
        FindPasswordStep2Activity step2 = payPasswordStep2(user);
        // Five digits fail the local check before any request, so the latest toast is read at
        // once.
        type(step2, R.id.passwordEdit, "24681");
        type(step2, R.id.repeatEdit, "24681");
        click(step2, R.id.submit_text);
        assertEquals("密码必须是数字，且长度为6位", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.passwordEdit, "246810");
        type(step2, R.id.repeatEdit, "246810");
        click(step2, R.id.submit_text);
        assertEquals("请输入旧密码！", ShadowToast.getTextOfLatestToast());
        // A wrong old pin is refused by the server, hence the wait on the toast; the stored pin
        // stays 135790.
        type(step2, R.id.oldPasswordEdit, "135791");
        click(step2, R.id.submit_text);
        waitForToast("原支付密码错误");
        assertFalse(step2.isFinishing());
        assertEquals("135790", store().user(user.getUid()).pin);

        // a mistyped repeat stops the new one, even with the right old one
        type(step2, R.id.oldPasswordEdit, "135790");
        type(step2, R.id.repeatEdit, "246811");
        click(step2, R.id.submit_text);
        // waitForReplies lets any request settle before the mismatch toast is read as the latest
        // and the stored pin checked.
        waitForReplies();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("135790", store().user(user.getUid()).pin);

        type(step2, R.id.repeatEdit, "246810");
        click(step2, R.id.submit_text);
        waitForToast("支付密码设置成功");
        assertEquals("246810", store().user(user.getUid()).pin);
    }

    @Test
    public void logoutFromSettingsShowsTheLoginScreenAndGuestTabs() {
        User user = signUp();
        MainActivity main = open(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        View mine = fragmentView(main, MineReplaceFragment.class);
        waitFor("nickname on the mine tab",
                () -> user.getNickname().equals(((TextView) mine.findViewById(R.id.nameText)).getText().toString()));
        mine.findViewById(R.id.settingIcon).performClick();
        SettingActivity setting = open(SettingActivity.class, started(main, SettingActivity.class));

        // Logout starts LoginActivity, finishes the settings and clears the logged-on flag both in
        // Util and in the user bean.
        click(setting, R.id.logoutText);
        started(setting, LoginActivity.class);
        assertTrue(setting.isFinishing());
        assertFalse(Util.isLogon());
        assertFalse(Util.getUserBean().isLogOn());
        // The tabs update asynchronously, so the mine tab is polled first; the member and QR tabs
        // are then expected to show their login layouts too.
        waitFor("guest mine tab", () -> mine.findViewById(R.id.loginLay).getVisibility() == View.VISIBLE);
        View member = fragmentView(main, MemberReplaceFragment.class);
        assertEquals(View.VISIBLE, member.findViewById(R.id.loginLay).getVisibility());
        assertNull("no points of the last user", member.findViewById(R.id.pointNumText));
        View qr = fragmentView(main, QrCodeReplaceFragment.class);
        assertEquals(View.VISIBLE, qr.findViewById(R.id.loginLay).getVisibility());
    }

    @Test
    public void anExpiredTokenSendsTheUserToLogIn() {
        User user = signUp();
        // With the tokens cleared the server answers 207, which logs the user out while the bean
        // keeps the uid.
        store().user(user.getUid()).tokens.clear();
        MainActivity main = open(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        View mine = fragmentView(main, MineReplaceFragment.class);
        waitFor("logged out by a 207 reply", () -> !Util.isLogon());
        started(main, LoginActivity.class);
        assertFalse(Util.getUserBean().isLogOn());
        assertEquals(user.getUid(), Util.getUserBean().getUid());
        waitFor("guest mine tab", () -> mine.findViewById(R.id.loginLay).getVisibility() == View.VISIBLE);
        // The QR tab shows no code image once the user is logged out.
        assertNull(((ImageView) fragmentView(main, QrCodeReplaceFragment.class).findViewById(R.id.codeImage)).getDrawable());
    }
}
