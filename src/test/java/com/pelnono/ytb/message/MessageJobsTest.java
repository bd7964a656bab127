/*
 * Tests the message centre: opening it from the message icon, loading push messages and paged
 * notices, the settings screen, refused replies, and logged-out or expired logins. Each step
 * builds the next activity with Robolectric from the intent that started() caught from the
 * previous screen, so the extras are those the app itself sent. Error replies are swapped in with
 * replaceReplies and put back with restoreReplies; toasts are awaited with waitForToast and
 * cleared with ShadowToast.reset so each wait sees only its own message.
 */
package com.pelnono.ytb.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.login.LoginActivity;
import com.pelnono.ytb.mine.HelperActivty;
import com.pelnono.ytb.mine.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

/**
 * J35: the message icon → MessageCentreActivity → push messages (User/get_push_message), notices
 * (User/get_notice_message, paged by 20) and MessageSettingActivity.
 */
public class MessageJobsTest extends AppTestBase {

    /**
     * Counts data rows only, leaving out the footer the list adds for paging.
     */
    private static int rows(ListView listView) {
        return listView.getAdapter().getCount() - listView.getFooterViewsCount();
    }

    /**
     * Builds the row afresh from the adapter; the row layout must contain a titleText TextView.
     */
    private static String title(ListView listView, int position) {
        View row = listView.getAdapter().getView(position, null, listView);
        return ((TextView) row.findViewById(R.id.titleText)).getText().toString();
    }

    @Test
    public void messageIconOpensPushNoticesPagedAndSettings() {
        User user = signUp();
        Store.User held = store().user(user.getUid());
        // A paid order (state "1") for this user is added and shipped through the store, and the
        // notices list is then expected to open with the shipment text.
        Store.Order paid = new Store.Order();
        paid.order_no = "M" + System.nanoTime();
        paid.uid = user.getUid();
        paid.state = "1";
        // The order list is changed under the store's lock, which other threads may hold while
        // they read the store.
        synchronized (store()) {
            store().orders.add(paid);
        }
        assertTrue(store().shipOrder(paid.order_no));
        // 24 extra notices push the user's notices past one page of 20, so the footer's second
        // request is needed.
        for (int i = 0; i < 24; i++) {
            Store.Message m = new Store.Message();
            m.title = "通知" + i;
            m.content = "内容" + i;
            held.notices.add(m);
        }

        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        click(info, R.id.messageIcon);
        MessageCentreActivity centre = Robolectric.buildActivity(MessageCentreActivity.class,
                started(info, MessageCentreActivity.class)).setup().get();

        click(centre, R.id.push_lay);
        PushMessageListActivity push = Robolectric.buildActivity(PushMessageListActivity.class,
                started(centre, PushMessageListActivity.class)).setup().get();
        ListView pushList = (ListView) push.findViewById(R.id.listView);
        waitFor("push messages", () -> rows(pushList) == store().pushes.size());
        assertEquals(store().pushes.get(0).title, title(pushList, 0));

        click(centre, R.id.inform_lay);
        InformMessageListActivity inform = Robolectric.buildActivity(InformMessageListActivity.class,
                started(centre, InformMessageListActivity.class)).setup().get();
        ListView informList = (ListView) inform.findViewById(R.id.listView);
        // all adds the user's notices to the global ones; the second page must bring the list to
        // that total.
        int all = held.notices.size() + store().notices.size();
        waitFor("first page of notices", () -> rows(informList) == 20);
        assertEquals("订单已发货", title(informList, 0));
        // the footer asks for the next page from offset 20
        View footer = informList.getAdapter().getView(informList.getAdapter().getCount() - 1, null, informList);
        footer.performClick();
        waitFor("second page", () -> rows(informList) == all);
        // The last row is the first global notice, so global notices are listed after the user's
        // own.
        assertEquals(store().notices.get(0).title, title(informList, all - 1));

        click(centre, R.id.setttingIcon);
        MessageSettingActivity setting = Robolectric.buildActivity(MessageSettingActivity.class,
                started(centre, MessageSettingActivity.class)).setup().get();
        assertEquals("消息设置", text(setting, R.id.header_title));
        click(setting, R.id.header_back);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void refusedListsShowTheServersMessage() {
        Store.User held = store().user(signUp().getUid());
        for (int i = 0; i < 24; i++) {
            held.notices.add(new Store.Message());
        }
        // A 200 reply carrying ERROR_HEAD makes the push list toast the server's message.
        replaceReplies("User/get_push_message", 200, ERROR_HEAD);
        Robolectric.buildActivity(PushMessageListActivity.class).setup();
        waitForToast("服务器错误");

        // the first page refused shows the error view, whose button asks again
        ShadowToast.reset();
        replaceReplies("User/get_notice_message", 200, ERROR_HEAD);
        InformMessageListActivity inform = Robolectric.buildActivity(InformMessageListActivity.class).setup().get();
        waitForToast("服务器错误");
        restoreReplies();
        // The error view's button asks for the first page again, now answered with the normal
        // reply.
        click(inform, R.id.errorStateButton);
        ListView informList = (ListView) inform.findViewById(R.id.listView);
        waitFor("first page of notices", () -> rows(informList) == 20);

        // a refused next page ends the footer's loading with the message; a tap asks again
        ShadowToast.reset();
        replaceReplies("User/get_notice_message", 200, ERROR_HEAD);
        TextView footer = (TextView) informList.getAdapter().getView(informList.getAdapter().getCount() - 1, null, informList);
        footer.performClick();
        waitForToast("服务器错误");
        // After a refused next page the footer itself shows the server's message as its text.
        assertEquals("服务器错误", footer.getText().toString());
        restoreReplies();
        footer.performClick();
        // The total is the user's 24 notices plus the global ones.
        waitFor("second page", () -> rows(informList) == 24 + store().notices.size());
    }

    @Test
    public void loggedOutIconRefusedAndExpiredLoginOnLists() {
        // A guest's tap on the message icon only toasts a request to log in and starts no
        // activity.
        HelperActivty guest = Robolectric.buildActivity(HelperActivty.class).setup().get();
        click(guest, R.id.messageIcon);
        assertEquals("请先登录账号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(guest).getNextStartedActivity());

        User user = signUp();
        // Clearing the stored tokens makes the server refuse the user's requests, so opening a
        // list starts LoginActivity.
        store().user(user.getUid()).tokens.clear();
        PushMessageListActivity push = Robolectric.buildActivity(PushMessageListActivity.class).setup().get();
        started(push, LoginActivity.class);
        // The first refusal marks the user logged off, so log-on is set again before the second
        // list is opened.
        User.getmUser().setLogOn(true);
        InformMessageListActivity inform = Robolectric.buildActivity(InformMessageListActivity.class).setup().get();
        started(inform, LoginActivity.class);
    }
}
