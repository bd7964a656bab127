/*
 * Exercises the shipping address screens: the list opened from UserInfoActivity, the add and edit
 * form with province, city and area pickers backed by city.db, moving the default, deletion after
 * a confirm dialog, and choose mode, which posts an AddressChooseEvent. Pickers are AlertDialogs
 * answered through pick(), which taps an item of the latest dialog, and each save is checked both
 * in the list rows and in the store's address records. The region database is prepared before
 * every test. The form test walks the required fields in the order the form checks them, then an
 * unchanged edit and an expired login.
 */
package com.pelnono.ytb.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.db.CityManager;
import com.pelnono.ytb.event.AddressChooseEvent;
import com.pelnono.ytb.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.Store;

/**
 * J34: UserInfoActivity's 收货地址 → AddressListActivity → EditAddressActivity (region pickers from city.db), the
 * UpdateAddressEvent reload, default / edit / delete, and choose mode's AddressChooseEvent.
 */
public class AddressJobsTest extends AppTestBase {

    /**
     * Opening the database through CityManager and closing it at once leaves the region data ready
     * for the pickers.
     */
    @Before
    public void installRegions() {
        // MainActivity installs city.db at start; these screens start without it.
        new CityManager(RuntimeEnvironment.getApplication()).openDatabase().close();
    }

    /**
     * A fresh row view built by the adapter; tests tap its child views to reach the adapter's
     * listeners.
     */
    private static View row(ListView listView, int position) {
        return listView.getAdapter().getView(position, null, listView);
    }

    /**
     * Taps the item at index in the most recently shown AlertDialog; fails when no dialog has been
     * shown.
     */
    private static void pick(int index) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no picker shown", dialog);
        shadowOf(dialog).clickOnItem(index);
    }

    /** Fills a new address through EditAddressActivity's pickers and fields and saves it. */
    private static EditAddressActivity addAddress(AddressListActivity list, String receiver, int province) {
        // Always picks the first city and area under the chosen province, so the province index
        // alone sets the region.
        click(list, R.id.addAddressText);
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class,
                started(list, EditAddressActivity.class)).setup().get();
        assertEquals("添加收货地址", text(edit, R.id.header_title));
        click(edit, R.id.provinceText);
        pick(province);
        click(edit, R.id.cityText);
        pick(0);
        click(edit, R.id.areaText);
        pick(0);
        type(edit, R.id.nameEdit, receiver);
        type(edit, R.id.phoneEdit, "13800000000");
        type(edit, R.id.addressEdit, "人民路1号");
        click(edit, R.id.header_right);
        // The save is awaited by its toast, after which the form must be finishing.
        waitForToast("添加成功");
        assertTrue(edit.isFinishing());
        return edit;
    }

    @Test
    public void addEditDefaultDeleteAndChoose() {
        User user = signUp();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ListView infoList = (ListView) info.findViewById(R.id.listView);
        // Row 7 of the user info list opens the address list.
        row(infoList, 7).performClick();
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class,
                started(info, AddressListActivity.class)).setup().get();
        View noData = list.findViewById(R.id.noDataView);
        // A new user has no addresses, so the list shows its empty view.
        waitFor("empty address list", () -> noData.getVisibility() == View.VISIBLE);

        ListView listView = (ListView) list.findViewById(R.id.listView);
        addAddress(list, "李四", 0);
        waitFor("the list reloaded", () -> listView.getAdapter().getCount() == 1);
        assertEquals(View.GONE, noData.getVisibility());
        View first = row(listView, 0);
        assertEquals("收货人：李四", ((TextView) first.findViewById(R.id.nameText)).getText().toString());
        assertEquals("广东省广州市天河区人民路1号", ((TextView) first.findViewById(R.id.addressText)).getText().toString());
        List<Store.Address> held = store().user(user.getUid()).addresses;
        assertEquals(1, held.size());
        // The store keeps numeric region ids rather than the names shown, and the first address is
        // saved as the default (isdefault 1).
        assertEquals(2, held.get(0).province);
        assertEquals(211, held.get(0).area);
        assertEquals(1, held.get(0).isdefault);

        // edit: the form comes filled in; a new detail is sent with the address id
        first.findViewById(R.id.editText).performClick();
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class,
                started(list, EditAddressActivity.class)).setup().get();
        assertEquals("编辑收货地址", text(edit, R.id.header_title));
        assertEquals("李四", text(edit, R.id.nameEdit));
        // The edit form comes back with region names resolved from the stored record.
        assertEquals("广州市", text(edit, R.id.cityText));
        type(edit, R.id.addressEdit, "解放路8号");
        click(edit, R.id.header_right);
        waitForToast("修改成功");
        // Only the detail of the stored record changes, and the row is polled until it shows the
        // new text.
        assertEquals("解放路8号", held.get(0).detail);
        waitFor("the edited row", () -> ((TextView) row(listView, 0).findViewById(R.id.addressText)).getText()
                .toString().endsWith("解放路8号"));

        // a second address (浙江省), then made the default
        addAddress(list, "王五", 1);
        waitFor("two rows", () -> listView.getAdapter().getCount() == 2);
        // A second address is saved without becoming the default.
        assertEquals(0, held.get(1).isdefault);
        // Tapping defaultLay moves the default on the server; the old default is cleared in the
        // same change.
        row(listView, 1).findViewById(R.id.defaultLay).performClick();
        waitFor("default moved on the server", () -> held.get(1).isdefault == 1);
        assertEquals(0, held.get(0).isdefault);
        waitFor("second row checked", () ->
                ((android.widget.CheckBox) row(listView, 1).findViewById(R.id.checkbox)).isChecked());

        // delete the first after confirming
        row(listView, 0).findViewById(R.id.deleteText).performClick();
        // The delete is only sent once the confirm dialog's positive button is tapped.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("one row left", () -> listView.getAdapter().getCount() == 1);
        assertEquals(1, held.size());
        // The second address has moved to index 0 of the store's list.
        assertEquals("王五", held.get(0).receiver);

        // choose mode: a row tap hands the address to the subscriber and closes the list
        Chooser chooser = new Chooser();
        // The subscriber is unregistered in finally so it does not keep receiving events in other
        // tests.
        EventBus.getDefault().register(chooser);
        try {
            AddressListActivity choose = Robolectric.buildActivity(AddressListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class)
                            .putExtra("type", AddressListActivity.TYPE_CHOOSE)).setup().get();
            ListView chooseList = (ListView) choose.findViewById(R.id.listView);
            waitFor("choose list", () -> chooseList.getAdapter().getCount() == 1);
            // Chooser's subscriber uses EventBus's default posting thread mode, so the event
            // arrives during the click and is checked with no wait.
            row(chooseList, 0).performClick();
            assertNotNull(chooser.event);
            assertEquals(held.get(0).addressid, chooser.event.getAddressBean().getAddressid());
            assertTrue(choose.isFinishing());
        } finally {
            EventBus.getDefault().unregister(chooser);
        }
    }

    /**
     * Keeps the last AddressChooseEvent received; null until one arrives.
     */
    public static class Chooser {
        AddressChooseEvent event;

        @Subscribe
        public void onEvent(AddressChooseEvent event) {
            this.event = event;
        }
    }

    @Test
    public void formChecksUnchangedEditAndExpiredLogin() {
        User user = signUp();
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        waitFor("empty list", () -> list.findViewById(R.id.noDataView).getVisibility() == View.VISIBLE);
        // The list's header_right button also opens the add form.
        click(list, R.id.header_right);
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class,
                started(list, EditAddressActivity.class)).setup().get();
        // The form validates locally, without a request, in the order province, city, detail,
        // receiver, phone, so each toast is read at once.
        click(edit, R.id.header_right);
        assertEquals("请设置省份~", ShadowToast.getTextOfLatestToast());
        click(edit, R.id.provinceText);
        pick(2);
        assertEquals("北京市", text(edit, R.id.provinceText));
        click(edit, R.id.header_right);
        assertEquals("请设置城市~", ShadowToast.getTextOfLatestToast());
        click(edit, R.id.cityText);
        pick(0);
        click(edit, R.id.areaText);
        pick(1);
        assertEquals("海淀区", text(edit, R.id.areaText));
        // another province drops the city and area picked under the first one
        click(edit, R.id.provinceText);
        pick(0);
        assertEquals("", text(edit, R.id.cityText) + text(edit, R.id.areaText));
        click(edit, R.id.header_right);
        assertEquals("请设置城市~", ShadowToast.getTextOfLatestToast());
        click(edit, R.id.provinceText);
        pick(2);
        click(edit, R.id.cityText);
        pick(0);
        click(edit, R.id.areaText);
        pick(1);
        click(edit, R.id.header_right);
        assertEquals("请设置详细地址~", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.addressEdit, "中关村1号");
        click(edit, R.id.header_right);
        assertEquals("请设置收货人~", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.nameEdit, "赵六");
        click(edit, R.id.header_right);
        assertEquals("请设置联系方式~", ShadowToast.getTextOfLatestToast());
        // None of the refused saves reached the store.
        assertTrue(store().user(user.getUid()).addresses.isEmpty());
        type(edit, R.id.phoneEdit, "13900000000");
        click(edit, R.id.header_right);
        waitForToast("添加成功");
        // The stored area is the id behind the picked area, not its index in the picker.
        assertEquals(412, store().user(user.getUid()).addresses.get(0).area);

        // an edit saved without a change closes without a request
        ListView listView = (ListView) list.findViewById(R.id.listView);
        waitFor("one row", () -> listView.getAdapter().getCount() == 1);
        row(listView, 0).findViewById(R.id.editText).performClick();
        EditAddressActivity same = Robolectric.buildActivity(EditAddressActivity.class,
                started(list, EditAddressActivity.class)).setup().get();
        // Toasts are cleared so the null check shows that the unchanged save made none.
        ShadowToast.reset();
        click(same, R.id.header_right);
        assertTrue(same.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // an expired token: the list sends the user to log in again
        store().user(user.getUid()).tokens.clear();
        // With the tokens cleared the list's request is refused, LoginActivity is started and the
        // user is marked logged off.
        AddressListActivity expired = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        started(expired, LoginActivity.class);
        assertFalse(User.getmUser().isLogOn());
    }
}
