/*
 * Walks the member card flow: the card screen shows add or change depending on the card the server
 * holds for the user, step 1 verifies an SMS code sent to the user's phone, and step 2 either
 * binds a card or replaces one. The step1 helper leaves the step-1 activity in a field, so tests
 * can check that a success finishes the whole chain and a refusal leaves it open. Server state is
 * prepared and read through store(): the user's card number, bind flag and pin.
 */
package com.pelnono.ytb.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.mine.BindMemberCardStep2Activity;
import com.pelnono.ytb.mine.UserInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import shopserver.Store;

/**
 * J29: UserInfoActivity's 绑定会员卡 → MemberCardActivity → BindCardStep1Activity (SMS) → BindMemberCardStep2Activity
 * (Card/bindCard) or ChangeCardStep2Activity (Card/replaceCard).
 */
public class MemberCardJobsTest extends AppTestBase {

    /**
     * Polls until the header title is non-empty, taken here as the sign that the card info
     * arrived.
     */
    private MemberCardActivity cardScreen() {
        MemberCardActivity card = open(MemberCardActivity.class, new Intent());
        waitFor("card info", () -> !text(card, R.id.header_title).isEmpty());
        return card;
    }

    /** Step 1 from the card screen's entry: the SMS code for the user's phone, verified, opens step 2. */
    private Intent step1(MemberCardActivity card, int entry, Class<? extends Activity> next) {
        click(card, entry);
        BindCardStep1Activity step1 = open(BindCardStep1Activity.class, started(card, BindCardStep1Activity.class));
        String phone = User.getmUser().getPhone();
        type(step1, R.id.phoneEdit, phone);
        // The previous code is remembered so the wait sees a new one; an unchanged code means the
        // request has not reached the server yet.
        String before = store().lastSmsCode(phone);
        click(step1, R.id.getCodeText);
        waitFor("SMS code", () -> !store().lastSmsCode(phone).equals(before));
        // the code request's own toast comes before the next step's
        waitForReplies();
        // The code is typed from the store's record, the way a user would read the SMS.
        type(step1, R.id.codeEdit, store().lastSmsCode(phone));
        click(step1, R.id.submit_text);
        waitForToast("验证成功");
        // Kept so tests can check whether step 1 finished along with step 2.
        this.step1 = step1;
        // Step 1's verified submit must start the given next screen; the returned intent carries
        // its extras, such as the phone.
        return started(step1, next);
    }

    /**
     * Set by each step1() call; null until then.
     */
    private BindCardStep1Activity step1;

    @Test
    public void bindingACardShowsItAndLeavesTheSteps() {
        User user = signUp();
        UserInfoActivity info = open(UserInfoActivity.class, new Intent());
        ListView rows = (ListView) info.findViewById(R.id.listView);
        // Row 6 of the user info list is the bind-card entry.
        View row = rows.getAdapter().getView(6, null, rows);
        assertEquals("绑定会员卡", ((TextView) row.findViewById(R.id.itemTitle)).getText().toString());
        row.performClick();
        MemberCardActivity card = open(MemberCardActivity.class, started(info, MemberCardActivity.class));
        // A user with no card sees the add-card title and the no-card layout.
        waitFor("card info", () -> "添加实体卡".equals(text(card, R.id.header_title)));
        assertEquals(View.VISIBLE, card.findViewById(R.id.noCardLay).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.hasCardLay).getVisibility());

        Intent next = step1(card, R.id.toBindText, BindMemberCardStep2Activity.class);
        assertEquals(user.getPhone(), next.getStringExtra("phone"));
        BindMemberCardStep2Activity step2 = open(BindMemberCardStep2Activity.class, next);
        // The uid makes the card number unique per user, so binds in other tests don't collide.
        type(step2, R.id.cardEdit, "6200" + user.getUid());
        type(step2, R.id.passwordEdit, "112233");
        type(step2, R.id.repeatEdit, "112233");
        click(step2, R.id.submit_text);
        waitForToast("绑定会员卡成功");
        assertTrue("step 1 stays open under the bound card", step1.isFinishing());
        assertTrue(step2.isFinishing());
        Store.User saved = store().user(user.getUid());
        assertEquals("6200" + user.getUid(), saved.pan);
        assertEquals(1, saved.bindFlag);
        // Binding stores the card password from step 2 as the user's pin.
        assertEquals("112233", saved.pin);

        MemberCardActivity bound = cardScreen();
        assertEquals("更换实体卡", text(bound, R.id.header_title));
        assertEquals(View.VISIBLE, bound.findViewById(R.id.hasCardLay).getVisibility());
        assertEquals(saved.pan, text(bound, R.id.cardNumText));
        // The bound card screen shows the change title and the stored number, and has an image
        // controller set.
        assertNotNull(((SimpleDraweeView) bound.findViewById(R.id.imageView)).getController());
    }

    @Test
    public void bindingRefusesAMissingCardMismatchedPasswordsAndATakenCard() {
        User other = signUp();
        // Another user already holds 6200taken with bindFlag 1, so the server must refuse binding
        // it again.
        store().user(other.getUid()).pan = "6200taken";
        store().user(other.getUid()).bindFlag = 1;
        User user = signUp();
        BindMemberCardStep2Activity step2 = open(BindMemberCardStep2Activity.class,
                new Intent().putExtra("phone", user.getPhone()));
        click(step2, R.id.submit_text);
        // Read without waiting: the empty-card and mismatch checks toast at once, before any
        // request.
        assertEquals("会员卡号不能为空！", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.cardEdit, "6200taken");
        type(step2, R.id.passwordEdit, "112233");
        type(step2, R.id.repeatEdit, "112234");
        click(step2, R.id.submit_text);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.repeatEdit, "112233");
        click(step2, R.id.submit_text);
        // Only after both local checks pass does the request reach the server, which refuses the
        // taken card.
        waitForToast("该卡已被绑定");
        assertFalse(step2.isFinishing());
        assertEquals(0, store().user(user.getUid()).bindFlag);
        // The refused user is unchanged: bindFlag 0 and an empty card number.
        assertEquals("", store().user(user.getUid()).pan);
    }

    @Test
    public void changingTheCardNeedsTheOldPayPassword() {
        User user = signUp();
        Store.User saved = store().user(user.getUid());
        // The user gets a bound card and pin 112233 directly in the store, so the card screen
        // opens in change mode.
        saved.pan = "6200old" + user.getUid();
        saved.bindFlag = 1;
        saved.pin = "112233";
        MemberCardActivity card = cardScreen();
        assertEquals("更换实体卡", text(card, R.id.header_title));

        Intent next = step1(card, R.id.changeCardText, ChangeCardStep2Activity.class);
        ChangeCardStep2Activity step2 = open(ChangeCardStep2Activity.class, next);
        type(step2, R.id.cardEdit, "6200new" + user.getUid());
        type(step2, R.id.passwordEdit, "445566");
        // Four digits fail the six-digit check at once; 112234 then passes the format but not the
        // pin, which only the server can tell.
        type(step2, R.id.oldPasswordEdit, "1122");
        click(step2, R.id.submit_text);
        assertEquals("密码必须是数字，且长度为6位", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.oldPasswordEdit, "112234");
        click(step2, R.id.submit_text);
        waitForToast("支付密码错误");
        assertEquals("6200old" + user.getUid(), saved.pan);
        // A refused change leaves step 2, step 1 and the card screen open, and the card unchanged.
        assertFalse("a refused change keeps the steps", step2.isFinishing() || step1.isFinishing() || card.isFinishing());

        // A new step-2 screen is built from the same intent, since the refused one stays open.
        ChangeCardStep2Activity again = open(ChangeCardStep2Activity.class, next);
        type(again, R.id.cardEdit, "6200new" + user.getUid());
        type(again, R.id.passwordEdit, "445566");
        type(again, R.id.oldPasswordEdit, "112233");
        click(again, R.id.submit_text);
        waitForToast("更换成功");
        // Success finishes step 2, step 1 and the card screen together, replaces the card number
        // and sets the pin to the new password 445566.
        assertTrue(again.isFinishing() && step1.isFinishing() && card.isFinishing());
        assertEquals("6200new" + user.getUid(), saved.pan);
        assertEquals("445566", saved.pin);
        // A freshly opened card screen reads the new number back from the server.
        assertEquals(saved.pan, text(cardScreen(), R.id.cardNumText));
    }
}
