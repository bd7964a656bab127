/*
 * Walks the personal-info screen end to end: each edit is made in the real activities, then
 * checked in the server store's user, the info list row, the mine tab's name and the saved user
 * from Util.getUserBean(). A screen started by a tap is rebuilt with Robolectric from the Intent
 * that started() finds, so every step needs the tap before it to have started that screen. A
 * second test recreates the photo picker while the camera is open and checks that the shot still
 * lands in the rebuilt grid. A third covers the input checks and a login the server no longer
 * accepts.
 */
package com.pelnono.ytb.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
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
import com.pelnono.ytb.utils.Util;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import shopserver.Store;

/**
 * J38: 个人信息 → UserInfoActivity: avatar (gallery pick → UCrop → User/uploadUserHeadImg), nickname (ChangeNickActivity)
 * and sex (ChangeSexActivity) through User/updateUserInfo; UserInfoUpdateEvent refreshes the mine tab; user.s keeps
 * the change.
 */
public class UserInfoJobsTest extends AppTestBase {

    /**
     * Builds a fresh row view from the list adapter for the position, so a row can be read or
     * clicked without layout; each call makes a new view from the adapter's current data.
     */
    private static View row(UserInfoActivity info, int position) {
        ListView listView = (ListView) info.findViewById(R.id.listView);
        return listView.getAdapter().getView(position, null, listView);
    }

    /**
     * Reads a row's itemText; the tests use row 0 for the avatar, 1 for the nickname, 2 for the
     * member level and 3 for the sex.
     */
    private static String rowText(UserInfoActivity info, int position) {
        return ((TextView) row(info, position).findViewById(R.id.itemText)).getText().toString();
    }

    @Test
    public void avatarNicknameAndSexReachServerMineTabAndSavedUser() throws Exception {
        User user = signUp();
        // held is read once and checked after each change, so the store has to update this same
        // object for those checks to pass.
        Store.User held = store().user(user.getUid());
        MainActivity main = MineTabJobsTest.openMain();
        View mine = MineTabJobsTest.mineView(main);
        // Waiting for the sign-up nickname makes sure the tab holds its first data before any
        // change, so the later name check sees the update and not the first load.
        waitFor("mine tab loaded", () -> "小张".equals(MineTabJobsTest.text(mine, R.id.nameText)));
        // Cell 7 of the mine grid opens UserInfoActivity.
        JobViews.tapShown(MineTabJobsTest.cell(mine, 7));
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                started(main, UserInfoActivity.class)).setup().get();
        assertEquals("普通会员", rowText(info, 2));
        assertEquals("女", rowText(info, 3)); // signed up with sex 1

        // nickname
        row(info, 1).performClick();
        ChangeNickActivity nick = Robolectric.buildActivity(ChangeNickActivity.class,
                started(info, ChangeNickActivity.class)).setup().get();
        // A successful save must reach four places: the store, the info row, the mine tab and the
        // saved user.
        type(nick, R.id.nickEdit, "阿强");
        click(nick, R.id.header_right);
        waitForToast("修改成功");
        // A successful save finishes the nickname screen.
        assertTrue(nick.isFinishing());
        assertEquals("阿强", held.nickname);
        assertEquals("阿强", rowText(info, 1));
        assertEquals("阿强", MineTabJobsTest.text(mine, R.id.nameText));
        assertEquals("阿强", Util.getUserBean().getNickname());

        // sex
        row(info, 3).performClick();
        ChangeSexActivity sex = Robolectric.buildActivity(ChangeSexActivity.class,
                started(info, ChangeSexActivity.class)).setup().get();
        click(sex, R.id.manRadio);
        click(sex, R.id.header_right);
        // The sex screen gives no toast to wait for, so the test waits for it to finish instead.
        waitFor("sex saved", () -> sex.isFinishing());
        // Choosing the man radio stores sex 0, which the info row shows as 男.
        assertEquals(0, held.sex);
        assertEquals("男", rowText(info, 3));
        assertEquals(0, Util.getUserBean().getSex());

        // avatar: the gallery's pick goes to UCrop, whose square crop is uploaded
        row(info, 0).performClick();
        // Tapping the avatar row starts a gallery pick on the external images content URI.
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        File picked = new File(info.getCacheDir(), "picked.png");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        // The same bytes are written as the picked file and later as the crop output, so the
        // upload on the server can be compared byte for byte with them.
        Files.write(picked.toPath(), png);
        // Handing back the pick makes the activity start UCrop on the picked file.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.getComponent().getClassName());
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // UCrop is told to write to a temp_ file in the cache dir; the test writes that file
        // itself because no crop screen runs.
        assertTrue(out.getPath().startsWith(info.getCacheDir().getPath() + "/temp_"));
        Files.write(new File(out.getPath()).toPath(), png);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        // The upload finishes asynchronously; the wait ends once the store has a head image value
        // and the in-memory user's head image ends with it.
        waitFor("avatar uploaded", () -> held.headimg != null && User.getmUser().getHeadimg().endsWith(held.headimg));
        // uploads is keyed by the stored head image value, so the bytes sent must equal those
        // written as the crop output.
        assertArrayEquals(png, store().uploads.get(held.headimg));
        // The saved user must carry the same head image as the in-memory user.
        assertEquals(User.getmUser().getHeadimg(), Util.getUserBean().getHeadimg());
    }

    @Test
    public void cameraPhotoShowsInThePickerMadeAgainWhileTheCameraWasOpen() {
        PhotoSetting setting = new PhotoSetting();
        // With showCamera set, item 0 of the grid holds the shoot button tapped below.
        setting.showCamera = true;
        ActivityController<MGPhotoPickerActivity> picker = Robolectric.buildActivity(MGPhotoPickerActivity.class,
                new Intent().putExtra("setting", setting)).setup();
        GridView grid = (GridView) picker.get().findViewById(R.id.gridView);
        JobViews.shownItem(grid, 0).findViewById(R.id.shootLay).performClick();
        Intent camera = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // the system makes the screen again while the camera is open
        picker.recreate();
        GridView again = (GridView) picker.get().findViewById(R.id.gridView);
        // The recreated grid is counted before the result arrives, so the assertion measures
        // exactly one added shot.
        int shown = again.getAdapter().getCount();
        // The result goes to the recreated activity with no data, so the picker has to find the
        // shot without anything in the result Intent.
        shadowOf(picker.get()).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("the shot is added", shown + 1, again.getAdapter().getCount());
        // The controller takes the activity through pause, stop and destroy to end its lifecycle.
        picker.pause().stop().destroy();
    }

    @Test
    public void nicknameAndSexChecksAndExpiredLogin() {
        User user = signUp();
        // The info screen is opened directly; only the signed-up user is needed.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        row(info, 1).performClick();
        ChangeNickActivity nick = Robolectric.buildActivity(ChangeNickActivity.class,
                started(info, ChangeNickActivity.class)).setup().get();
        // An empty nickname is refused by the first check, before any request.
        click(nick, R.id.header_right);
        assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
        // Typing the current nickname trips the second check, and the screen stays open.
        type(nick, R.id.nickEdit, user.getNickname());
        click(nick, R.id.header_right);
        assertEquals("新昵称需要与原昵称不同！", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());

        // the same sex saved closes without a request
        row(info, 3).performClick();
        ChangeSexActivity sex = Robolectric.buildActivity(ChangeSexActivity.class,
                started(info, ChangeSexActivity.class)).setup().get();
        // The sex screen opens with the current sex, woman, already checked.
        assertTrue(((android.widget.RadioButton) sex.findViewById(R.id.womanRadio)).isChecked());
        click(sex, R.id.header_right);
        assertEquals("修改完成", ShadowToast.getTextOfLatestToast());
        assertTrue(sex.isFinishing());

        // an expired token: the change is refused and the user logs in again
        store().user(user.getUid()).tokens.clear();
        // The nickname screen is still open after its earlier refusals, so it is used again here.
        type(nick, R.id.nickEdit, "新名字");
        click(nick, R.id.header_right);
        // started() requires that the refusal opened LoginActivity.
        started(nick, LoginActivity.class);
        // The server nickname is unchanged and the saved user is marked as logged out.
        assertEquals(user.getNickname(), store().user(user.getUid()).nickname);
        assertFalse(Util.getUserBean().isLogOn());
    }
}
