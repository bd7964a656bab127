package com.pelnono.ytb.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnono.ytb.AppTestBase;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.Parser;
import com.switfpass.pay.utils.Base64;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Preconditions for the order jobs: a buyer with an address and a pay password, orders moved to a state. */
abstract class OrderJobsBase extends AppTestBase {

    static final String PIN = "123456";
    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
    /** Milk from merchant 2, no specs, express, 128.00 (VIP 110.00) + 10.00 postage. */
    static final String MILK = "[{\"goods_id\":\"102\",\"values\":\"\",\"quantity\":1,\"type\":0}]";
    /** Tissues from merchant 1, no specs, express, 29.90 (VIP 26.00) + 6.00 postage; plenty in stock. */
    static final String TISSUE = "[{\"goods_id\":\"108\",\"values\":\"\",\"quantity\":1,\"type\":0}]";
    /** Milk and eggs: two stores in one order. */
    static final String MILK_AND_EGGS = "[{\"goods_id\":\"102\",\"values\":\"\",\"quantity\":1,\"type\":0},"
            + "{\"goods_id\":\"107\",\"values\":\"\",\"quantity\":2,\"type\":0}]";

    /** Runs one Http call of the app and waits for its reply. */
    static <T> Response<T> call(Consumer<Callback<T>> request) {
        AtomicReference<Response<T>> reply = new AtomicReference<>();
        request.accept(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                reply.set(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                throw new AssertionError(t);
            }
        });
        waitFor("reply", () -> reply.get() != null);
        return reply.get();
    }

    static void ok(Response<String> response) {
        assertTrue(response.body(), Parser.parseRet(response.body()).getCode() <= 200);
    }

    /** A signed-up user with one express address and the pay password PIN. */
    static User buyer() {
        User u = signUp();
        ok(call(cb -> Http.addressAddAddress(u.getUid(), u.getToken(), 2, 21, 211, "体育西路1号", "13800000000", "",
                "张三", cb)));
        ok(call(cb -> Http.cardSetPayPwd(u.getUid(), u.getToken(), null, Base64.encode(PIN.getBytes()), cb)));
        return u;
    }

    /** An express order created through the app's call and moved to the state as the server moves it. */
    static String order(User u, String goods, int payWay, String state) throws Exception {
        String addressId = store().user(u.getUid()).addresses.get(0).addressid;
        Response<String> created = call(cb -> Http.orderCreateOrder(u.getUid(), u.getToken(), null, addressId, goods, 1,
                null, payWay, cb));
        ok(created);
        String orderNo = Parser.parseRet(created.body()).getBody().getString("order_no");
        int s = Integer.parseInt(state);
        if (s >= 1) {
            ok(call(cb -> Http.pay_create_pay_order(u.getUid(), u.getToken(), orderNo, 2,
                    Base64.encode(PIN.getBytes()), cb)));
        }
        if (s >= 2) {
            assertTrue(store().shipOrder(orderNo));
        }
        if (s >= 3) {
            ok(call(cb -> Http.order_ack_order(u.getUid(), u.getToken(), orderNo, cb)));
        }
        assertEquals(state, store().order(orderNo).state);
        return orderNo;
    }

    /** The order lists (OrderListFragment) of a screen, in the order they were added. */
    static List<ListView> orderLists(FragmentActivity activity) {
        List<ListView> out = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderListFragment) {
                out.add((ListView) f.getView().findViewById(R.id.listView));
            }
        }
        return out;
    }

    /** The list's own adapter, without the load-more footer. */
    static ListAdapter rows(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** A fresh row of the list, bound to the item at the position, its listeners set. */
    static View row(ListView listView, int position) {
        return rows(listView).getView(position, null, listView);
    }

    static void waitForCount(ListView listView, int count) {
        waitFor(count + " rows", () -> rows(listView).getCount() == count);
    }

    /** A tap on a load-more footer whose page fails this way; the footer shows what it says. */
    static void failedPage(TextView footer, String action, int status, UnaryOperator<String> body, String says) {
        replaceReplies(action, status, body);
        footer.performClick();
        assertEquals("加载中...", footer.getText().toString());
        waitFor(says, () -> says.equals(footer.getText().toString()));
    }

    static void confirmDialog() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** A small PNG in the app's cache dir, as the photo picker hands back a path. */
    static String photo(Activity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(java.util.Base64.getDecoder().decode(PNG));
        }
        return file.getAbsolutePath();
    }

    static Intent photos(String... paths) {
        ArrayList<String> list = new ArrayList<>();
        for (String p : paths) {
            list.add(p);
        }
        return new Intent().putStringArrayListExtra("SELECTED_PHOTOS", list);
    }
}
