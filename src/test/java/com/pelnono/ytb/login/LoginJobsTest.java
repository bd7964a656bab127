/*
 * Runs the account flows through their screens against the Store: first and later launches (guide,
 * splash and its saved start image), a goods link, three-step registration, logging in, and
 * finding a lost password. registeredPhone makes an account and then clears the device's login, so
 * a test starts logged out while the Store still holds the user. typeSmsCode asks for a code and
 * types the new one the Store recorded. Each test checks both the toasts and started screens and
 * what the Store saved, such as the stored password hash and region codes. Failure paths either
 * type wrong input or make one endpoint answer with an HTTP error through replaceReplies and
 * restoreReplies.
 */
package com.pelnono.ytb.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.MainActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.db.CityManager;
import com.pelnono.ytb.good.GoodDetailActivity;
import com.pelnono.ytb.member.MemberReplaceFragment;
import com.pelnono.ytb.mine.MineReplaceFragment;
import com.pelnono.ytb.utils.SharedUtil;
import com.pelnono.ytb.utils.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import shopserver.Store;

/**
 * J1 (later runs: the splash), J2 (goods link), J3 (register in three steps), J4 (log in) and J5 (find the login
 * password), driven through the screens against the replacement server.
 */
public class LoginJobsTest extends AppTestBase {

    /**
     * The intent a launcher sends when the app icon is tapped.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** A registered user who is not logged in on this device. */
    private static String registeredPhone(String password) {
        String phone = newPhone();
        signUp(phone, password);
        // Clearing both the in-memory user and the saved user.s file makes the app start logged
        // out.
        User.setmUser(null);
        RuntimeEnvironment.getApplication().deleteFile("user.s");
        return phone;
    }

    /** Asks for the SMS code on a step-1 screen and types the code the server sent. */
    private static void typeSmsCode(Activity step1, String phone) {
        // The previous code is kept so the wait below notices a newly sent code even when this
        // phone already received one earlier in the test.
        String before = store().lastSmsCode(phone);
        click(step1, R.id.getCodeText);
        // Both checks are needed: the first code for a phone is null before it, and a later code
        // must differ from the one before.
        waitFor("SMS code for " + phone, () -> store().lastSmsCode(phone) != null && !store().lastSmsCode(phone).equals(before));
        // the code request's own toast comes before the next step's
        waitForReplies();
        // The newest code is read again here, after the replies have settled.
        type(step1, R.id.codeEdit, store().lastSmsCode(phone));
    }

    private static View fragmentView(MainActivity main, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of that type among MainActivity's fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void laterRunsShowTheSplashWithTheServersStartImage() {
        // The first launch starts the guide.
        started(open(MainActivity.class, launcher()), GuideActivity.class);
        // The Pgyer stand-in reports no update: no "更新" dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // Second run: the splash; nothing is saved yet, so it closes at once and keeps Index/start's answer.
        MainActivity second = open(MainActivity.class, launcher());
        SplashActivity splash = open(SplashActivity.class, started(second, SplashActivity.class));
        assertTrue(splash.isFinishing());
        // The start image is saved after the splash has closed, so it is waited for rather than
        // checked at once.
        waitFor("start image saved", () -> SharedUtil.readStartImage(second) != null);
        assertTrue(SharedUtil.readStartImage(second).endsWith(store().start.imgurl));
        assertEquals(store().start.time, SharedUtil.readStartTime(second));

        // Third run: the image stays for the saved seconds.
        MainActivity third = open(MainActivity.class, launcher());
        SplashActivity shown = open(SplashActivity.class, started(third, SplashActivity.class));
        assertFalse(shown.isFinishing());
        // The main looper is moved ahead by the saved number of seconds; the splash finishes only
        // after that time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(store().start.time));
        assertTrue(shown.isFinishing());
    }

    @Test
    public void goodsLinkOpensThatGoodsAndOtherLinksOpenNothing() {
        Store.Goods goods = store().goods.get(0);
        // action=0 with an id is the form that opens that goods.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ytb://shop/share?action=0&id=" + goods.id));
        MainActivity main = open(MainActivity.class, link);
        Intent detail = started(main, GoodDetailActivity.class);
        assertEquals(goods.id, ((GoodBean) detail.getSerializableExtra("bean")).getId());
        GoodDetailActivity screen = open(GoodDetailActivity.class, detail);
        waitFor("goods title", () -> text(screen, R.id.nameText).contains(goods.title));

        // Another action, or an empty id: only the guide or splash is started.
        for (String query : new String[]{"?action=1&id=" + goods.id, "?action=0&id=", "?id=" + goods.id}) {
            // Empties the first MainActivity's queue of started screens; the loop body is empty on
            // purpose.
            while (shadowOf(main).getNextStartedActivity() != null) {
                // forget the screens started so far
            }
            MainActivity other = open(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("ytb://shop/share" + query)));
            // For each query the first started screen must be the splash, and nothing else may
            // follow it.
            String next = shadowOf(other).getNextStartedActivity().getComponent().getClassName();
            assertTrue(query, next.equals(SplashActivity.class.getName()));
            assertNull(query, shadowOf(other).getNextStartedActivity());
        }
    }

    @Test
    public void registerInThreeStepsLogsTheNewUserIn() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // header_right on the login screen opens registration step 1.
        click(login, R.id.header_right);
        RegisterStep1Activity step1 = open(RegisterStep1Activity.class, started(login, RegisterStep1Activity.class));
        String phone = newPhone();
        type(step1, R.id.phoneEdit, phone);
        typeSmsCode(step1, phone);
        click(step1, R.id.submit_text);
        waitForToast("验证成功");
        RegisterStep2Activity step2 = open(RegisterStep2Activity.class, started(step1, RegisterStep2Activity.class));

        type(step2, R.id.nameEdit, "李四");
        type(step2, R.id.nickNameEidt, "四哥");
        type(step2, R.id.idCardEdit, "440101199001011234");
        click(step2, R.id.sexLay);
        MaterialDialog sex = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Index 1 shows as the second sex choice and is saved as sex 1, as checked below.
        sex.setSelectedIndex(1);
        sex.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("女", text(step2, R.id.sexText));
        // Province, city and area are picked in that order, because each list depends on the one
        // before it; each list must have entries and the pick must show a name.
        for (int id : new int[]{R.id.provinceText, R.id.cityText, R.id.areaText}) {
            click(step2, id);
            AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(picker.getListView().getAdapter().getCount() > 0);
            shadowOf(picker).clickOnItem(0);
            assertFalse(text(step2, id).isEmpty());
        }
        click(step2, R.id.submit_text);
        RegsiterStep3Activity step3 = open(RegsiterStep3Activity.class, started(step2, RegsiterStep3Activity.class));
        type(step3, R.id.passwordEdit, "pass1234");
        type(step3, R.id.repeatEdit, "pass1234");
        click(step3, R.id.submit_text);
        waitForToast("注册成功");

        started(step3, MainActivity.class);
        // Registering finishes all three steps and the login screen that started them.
        assertTrue(step1.isFinishing() && step2.isFinishing() && step3.isFinishing() && login.isFinishing());
        Store.User saved = store().userByPhone(phone);
        // The Store keeps the password hashed with md5 twice.
        assertEquals(Util.md5(Util.md5("pass1234")), saved.pwd);
        assertEquals("李四", saved.name);
        assertEquals("四哥", saved.nickname);
        assertEquals(1, saved.sex);
        // The saved region codes must map back, through the Store's regions, to the names the
        // pickers showed.
        assertEquals(text(step2, R.id.provinceText), region(saved.provinceCode));
        assertEquals(text(step2, R.id.cityText), region(saved.cityCode));
        assertEquals(text(step2, R.id.areaText), region(saved.areaCode));
        User onDevice = Util.getUserBean();
        assertEquals(saved.uid, onDevice.getUid());
        assertTrue(onDevice.isLogOn());
        assertTrue(Util.isLogon());
    }

    private static String region(int id) {
        // get() throws when no region has this id, so an unknown code fails the test.
        return store().regions.stream().filter(r -> r.region_id == id).findFirst().get().region_name;
    }

    @Test
    public void registrationStopsOnAWrongCodeMissingFieldsBadPasswordsAndATakenPhone() {
        RegisterStep1Activity step1 = open(RegisterStep1Activity.class, new Intent());
        click(step1, R.id.getCodeText);
        // An empty phone is refused on the screen before any request is sent.
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        String phone = newPhone();
        type(step1, R.id.phoneEdit, phone);
        // the code request answered with an HTTP error leaves the screen as it is
        replaceReplies("Common/sendMsnCode", 500, reply -> "");
        click(step1, R.id.getCodeText);
        waitForReplies();
        restoreReplies();
        typeSmsCode(step1, phone);
        // The leading x makes the typed code wrong while keeping the real code in it.
        type(step1, R.id.codeEdit, "x" + store().lastSmsCode(phone));
        click(step1, R.id.submit_text);
        waitForToast("验证码错误");
        assertNull(shadowOf(step1).getNextStartedActivity());

        // Step 2 is opened directly with a User holding only the phone, skipping step 1.
        User bean = new User();
        bean.setPhone(phone);
        Intent withBean = new Intent().putExtra("bean", bean);
        RegisterStep2Activity step2 = open(RegisterStep2Activity.class, withBean);
        click(step2, R.id.submit_text);
        assertEquals("姓名不能为空~", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.nameEdit, "李四");
        click(step2, R.id.submit_text);
        assertEquals("昵称不能为空~", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.nickNameEidt, "四哥");
        click(step2, R.id.submit_text);
        assertEquals("请设置省份~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(step2).getNextStartedActivity());
        // another province drops the city and area picked under the first one
        new CityManager(RuntimeEnvironment.getApplication()).openDatabase().close();
        // Pairs of view id and list index: province 0, city 0, area 0, then province 1, whose pick
        // must clear the city and area.
        int[][] picks = {{R.id.provinceText, 0}, {R.id.cityText, 0}, {R.id.areaText, 0}, {R.id.provinceText, 1}};
        for (int[] pick : picks) {
            click(step2, pick[0]);
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(pick[1]);
        }
        assertEquals("", text(step2, R.id.cityText) + text(step2, R.id.areaText));
        click(step2, R.id.submit_text);
        assertEquals("请设置城市~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(step2).getNextStartedActivity());

        // Step 3 gets the same phone-only bean.
        RegsiterStep3Activity step3 = open(RegsiterStep3Activity.class, withBean);
        type(step3, R.id.passwordEdit, "pass1234");
        type(step3, R.id.repeatEdit, "pass12345");
        click(step3, R.id.submit_text);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        // Matching passwords that break the length and character rule are refused by a local
        // check.
        type(step3, R.id.passwordEdit, "pass!");
        type(step3, R.id.repeatEdit, "pass!");
        click(step3, R.id.submit_text);
        assertEquals("密码必须是字母或文字，且长度为6-18位", ShadowToast.getTextOfLatestToast());

        // The phone of an existing user is refused by User/reg.
        String taken = registeredPhone("abc123");
        // The bean now carries a phone that already has an account.
        bean.setPhone(taken);
        RegsiterStep3Activity again = open(RegsiterStep3Activity.class, new Intent().putExtra("bean", bean));
        type(again, R.id.passwordEdit, "pass1234");
        type(again, R.id.repeatEdit, "pass1234");
        click(again, R.id.submit_text);
        waitForToast("该手机号已注册");
        assertFalse(again.isFinishing());
        assertFalse(Util.isLogon());
        // The existing user's password is unchanged after the refused registration.
        assertEquals(Util.md5(Util.md5("abc123")), store().userByPhone(taken).pwd);
    }

    @Test
    public void logInShowsTheUserOnTheMemberAndMineTabs() {
        String phone = registeredPhone("abc123");
        MainActivity main = open(MainActivity.class, launcher());
        // The mine tab's view is taken while logged out; the same view is checked again after
        // logging in.
        View mine = fragmentView(main, MineReplaceFragment.class);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.loginLay).getVisibility());
        mine.findViewById(R.id.loginButton).performClick();
        LoginActivity login = open(LoginActivity.class, started(main, LoginActivity.class));

        type(login, R.id.phoneEdit, phone);
        type(login, R.id.passwordEdit, "abc123");
        click(login, R.id.submit_text);
        waitForToast("登录成功");
        assertTrue(login.isFinishing());
        Store.User saved = store().userByPhone(phone);
        assertEquals(saved.uid, User.getmUser().getUid());
        assertTrue(Util.getUserBean().isLogOn());

        View member = fragmentView(main, MemberReplaceFragment.class);
        // The member tab shows the points the Store holds for this user.
        waitFor("points on the member tab",
                () -> String.valueOf(saved.points).equals(((TextView) member.findViewById(R.id.pointNumText)).getText().toString()));
        waitFor("nickname on the mine tab",
                () -> saved.nickname.equals(((TextView) mine.findViewById(R.id.nameText)).getText().toString()));
        assertEquals(View.GONE, mine.findViewById(R.id.loginLay).getVisibility());
    }

    @Test
    public void logInRefusesEmptyFieldsAWrongPasswordAndAnUnknownPhone() {
        String phone = registeredPhone("abc123");
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.submit_text);
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phoneEdit, phone);
        click(login, R.id.submit_text);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // A password one character off the registered one.
        type(login, R.id.passwordEdit, "abc124");
        click(login, R.id.submit_text);
        waitForToast("密码错误");
        // A fresh phone that was never registered.
        type(login, R.id.phoneEdit, newPhone());
        type(login, R.id.passwordEdit, "abc123");
        click(login, R.id.submit_text);
        waitForToast("该手机号未注册");
        assertFalse(login.isFinishing());
        assertFalse(Util.isLogon());
    }

    @Test
    public void foundPasswordLogsInAndTheOldOneNoLonger() {
        String phone = registeredPhone("abc123");
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.findPwdText);
        FindPasswordStep1Activity step1 = open(FindPasswordStep1Activity.class, started(login, FindPasswordStep1Activity.class));
        assertEquals("找回密码", text(step1, R.id.header_title));
        type(step1, R.id.phoneEdit, phone);
        typeSmsCode(step1, phone);
        click(step1, R.id.submit_text);
        waitForToast("验证成功");
        Intent next = started(step1, FindPasswordStep2Activity.class);
        assertEquals(phone, next.getStringExtra("phone"));
        FindPasswordStep2Activity step2 = open(FindPasswordStep2Activity.class, next);
        // When finding a password, the old password field is hidden.
        assertEquals(View.GONE, step2.findViewById(R.id.oldPasswordEdit).getVisibility());
        type(step2, R.id.passwordEdit, "new456");
        type(step2, R.id.repeatEdit, "new456");
        click(step2, R.id.submit_text);
        waitForToast("密码重置成功");
        assertTrue(step1.isFinishing() && step2.isFinishing());
        assertEquals(Util.md5(Util.md5("new456")), store().userByPhone(phone).pwd);

        // Back on the login screen, which stayed open: the old password is refused, and the new
        // one works.
        type(login, R.id.phoneEdit, phone);
        type(login, R.id.passwordEdit, "abc123");
        click(login, R.id.submit_text);
        waitForToast("密码错误");
        type(login, R.id.passwordEdit, "new456");
        click(login, R.id.submit_text);
        waitForToast("登录成功");
        assertTrue(login.isFinishing());
    }

    @Test
    public void findingThePasswordNeedsTheCodeAndARegisteredPhone() {
        FindPasswordStep1Activity step1 = open(FindPasswordStep1Activity.class, new Intent());
        String phone = newPhone();
        type(step1, R.id.phoneEdit, phone);
        // With a phone but no code, the empty code is refused first.
        click(step1, R.id.submit_text);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        typeSmsCode(step1, phone);
        type(step1, R.id.codeEdit, "x" + store().lastSmsCode(phone));
        click(step1, R.id.submit_text);
        waitForToast("验证码错误");
        assertNull(shadowOf(step1).getNextStartedActivity());

        // A verified phone that no user has: User/refindPwd refuses and the steps stay.
        type(step1, R.id.codeEdit, store().lastSmsCode(phone));
        click(step1, R.id.submit_text);
        waitForToast("验证成功");
        FindPasswordStep2Activity step2 = open(FindPasswordStep2Activity.class, started(step1, FindPasswordStep2Activity.class));
        type(step2, R.id.passwordEdit, "new456");
        type(step2, R.id.repeatEdit, "new456");
        click(step2, R.id.submit_text);
        waitForToast("该手机号未注册");
        // Neither step closes after the refusal.
        assertFalse(step1.isFinishing() || step2.isFinishing());
        // The Store still has no user for this phone.
        assertNull(store().userByPhone(phone));
    }
}
