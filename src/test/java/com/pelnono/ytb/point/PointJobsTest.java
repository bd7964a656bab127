/*
 * Checks the points history screen against records written straight into the shop server's Store.
 * record() puts each new record at the front of the user's list, so the last one written is the
 * first row shown. The first test opens the screen from the mine tab and pages through a load-more
 * footer, twenty rows at a time. The second covers an empty list and an expired token, which sends
 * the user to login.
 */
package com.pelnono.ytb.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.JobViews;
import com.pelnono.ytb.MainActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import shopserver.Store;

/**
 * J30 points history: the mine tab's 我的积分 opens the user's point records, twenty a page.
 */
public class PointJobsTest extends AppTestBase {

    @Test
    public void mineTabOpensPointRecordsPageByPage() {
        User user = signUp();
        Store.User held = store().user(user.getUid());
        // Earlier point changes of this user, newest first as the server keeps them.
        for (int i = 1; i <= 23; i++) {
            // Sign-in records of +10 each, where after is the running total: record i leaves 2000
            // + 10 × i.
            record(held, 10, "签到积分 " + i, 2000 + 10 * i);
        }
        // Written last, so it is the newest: the 2230 after the last sign-in, less 500, leaves
        // 1730.
        record(held, -500, "积分兑换 保温杯", 1730);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains every activity the main screen started on launch, so the next started one is the
        // points screen.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the guide or the splash screen
        }
        click(main, R.id.buttomMineLay);
        GridView grid = JobViews.mineGrid(main);
        View item = grid.getAdapter().getView(2, null, grid);
        assertEquals("我的积分", ((TextView) item.findViewById(R.id.itemText)).getText().toString());
        item.performClick();
        MyPointActivity points = Robolectric.buildActivity(MyPointActivity.class, started(main, MyPointActivity.class))
                .setup().get();
        ListView list = (ListView) points.findViewById(R.id.listView);
        // The first page stops at twenty although more records exist.
        waitFor("first page", () -> rows(list) == 20);
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("-500", ((TextView) newest.findViewById(R.id.changeNumText)).getText().toString());
        assertEquals("余额：1730", ((TextView) newest.findViewById(R.id.remainText)).getText().toString());
        assertEquals("点击加载更多", footer(list).getText().toString());

        footer(list).performClick();
        // 25 rows: the 23 sign-ins, the spend, and the sign-up's own 注册赠送积分 record, which is the
        // oldest and so the last row.
        waitFor("second page", () -> rows(list) == 25);
        View oldest = list.getAdapter().getView(24, null, list);
        assertEquals("注册赠送积分", ((TextView) oldest.findViewById(R.id.titleText)).getText().toString());
        assertEquals("+2000", ((TextView) oldest.findViewById(R.id.changeNumText)).getText().toString());
        assertEquals("没有更多了", footer(list).getText().toString());
    }

    @Test
    public void noRecordsShowsEmptyAndAnExpiredTokenOpensLogin() {
        User user = signUp();
        Store.User held = store().user(user.getUid());
        // Clearing removes the sign-up gift too, so the list is empty.
        held.pointRecords.clear();
        MyPointActivity points = Robolectric.buildActivity(MyPointActivity.class).setup().get();
        ListView list = (ListView) points.findViewById(R.id.listView);
        waitFor("empty result", () -> footer(list).getText().toString().equals("暂无数据"));
        assertEquals(0, rows(list));

        // Without tokens the points request fails the login check. The app then opens login and
        // logs the user out, as the last assertion shows.
        held.tokens.clear();
        MyPointActivity again = Robolectric.buildActivity(MyPointActivity.class).setup().get();
        waitFor("login screen", () -> {
            Intent next = shadowOf(again).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertFalse(User.getmUser().isLogOn());
    }

    private static void record(Store.User held, int num, String title, int after) {
        Store.PointRecord r = new Store.PointRecord();
        r.num = num;
        r.title = title;
        r.after = after;
        r.txnDate = "2026-01-01 10:00:00";
        // Index 0 keeps the list newest first.
        held.pointRecords.add(0, r);
    }

    private static int rows(ListView list) {
        // The footer is an adapter item too, so it is not counted as a row.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static TextView footer(ListView list) {
        // The footer is the adapter's last item.
        return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }
}
