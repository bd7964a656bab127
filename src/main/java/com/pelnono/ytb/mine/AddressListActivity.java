/*
 * Shows the signed-in user's delivery addresses and lets them add, edit, delete or set a default
 * address, or pick one when opened with type TYPE_CHOOSE. loadData fetches the addresses into the
 * shared list field. A successful set-default or delete calls loadData again, as does any
 * UpdateAddressEvent, so the list is always re-read from the server rather than patched locally.
 * Every button click goes through the single onClick, which finds its row from the ViewHolder
 * stored as the view's tag. Picking an address posts an AddressChooseEvent on EventBus and closes
 * the screen.
 */
package com.pelnono.ytb.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.AddressBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.event.AddressChooseEvent;
import com.pelnono.ytb.event.UpdateAddressEvent;
import com.pelnono.ytb.http.AddressResponse;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.Parser;
import com.pelnono.ytb.http.Ret;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 收货地址列表
 */
public class AddressListActivity extends BaseProgressActivity {

    /**
     * Values for the "type" intent extra; only TYPE_CHOOSE changes behaviour, and any other value
     * acts as normal mode.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_CHOOSE = 1;

    private View noDataView;

    /**
     * Backing data for MyAdapter, read by position in getView; each successful load replaces its
     * whole contents.
     */
    private ArrayList<AddressBean> list = new ArrayList<>();

    // 0正常模式  1选择模式
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first load so an UpdateAddressEvent posted while this screen lives
        // triggers a reload; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_address_list);
        baseInit();
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private MyAdapter adapter;

    private void initView() {
        if (getIntent() != null) {
            // Read before the adapter is created because getView checks type when it inflates
            // rows; without the extra the screen stays in normal mode.
            type = getIntent().getIntExtra("type", TYPE_NORMAL);
        }
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText("收货地址");
        TextView header_right = (TextView) findViewById(R.id.header_right);
        header_right.setVisibility(View.VISIBLE);
        header_right.setText("新增");
        header_right.setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.listView);

        noDataView = findViewById(R.id.noDataView);

        findViewById(R.id.addAddressText).setOnClickListener(this);

        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        loadData();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.header_right:
            // Both add buttons open EditAddressActivity with no "bean" extra, whereas the edit
            // button below passes the row's bean.
            case R.id.addAddressText:
                Intent it = new Intent(AddressListActivity.this, EditAddressActivity.class);
                startActivity(it);
                break;
            case R.id.itemView:
                // Reachable only in choose mode, since getView sets the row listener only then;
                // the tag is the row's ViewHolder, so bean is whichever address that recycled row
                // currently shows.
                ViewHolder chosenHolder = (ViewHolder) view.getTag();
                EventBus.getDefault().post(new AddressChooseEvent(chosenHolder.bean));
                finish();
                break;
            case R.id.defaultLay: {
                ViewHolder holder = (ViewHolder) view.getTag();
                // Only the address id is sent; the checkboxes change after the server confirms and
                // setDefault reloads the list.
                setDefault(holder.bean.getAddressid());
                break;
            }
            case R.id.editText: {
                ViewHolder holder = (ViewHolder) view.getTag();
                Intent it2 = new Intent(AddressListActivity.this, EditAddressActivity.class);
                it2.putExtra("bean", holder.bean);
                startActivity(it2);
                break;
            }
            case R.id.deleteText: {
                ViewHolder holder = (ViewHolder) view.getTag();
                // Asks for confirmation first; the delete request goes out only from the dialog's
                // positive button.
                delAddress(holder.bean.getAddressid());
                break;
            }
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        Http.addressGetUserAddress(User.getmUser().getUid(), User.getmUser().getToken(), new Callback<AddressResponse>() {
            @Override
            public void onResponse(Call<AddressResponse> call, Response<AddressResponse> response) {
                // Success needs both HTTP 200 and a head code of 200 or less; 207 triggers
                // reLogin, and any other code shows the server's message.
                if (response.code() == 200) {
                    if (response.body().getHead().getCode() <= 200) {
                        // Cleared even when the body is null, so an empty result empties the list
                        // and shows noDataView.
                        list.clear();
                        if (response.body().getBody() != null) {
                            list.addAll(response.body().getBody());
                        }
                        adapter.notifyDataSetChanged();
                        showContent();
                        if (list.size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            noDataView.setVisibility(View.GONE);
                        }
                    } else if (response.body().getHead().getCode() == 207) {
                        Util.reLogin(AddressListActivity.this);
                    } else {
                        GToast.showS(response.body().getHead().getMes());
                    }
                } else {

                    // A non-200 response may carry no body, hence the null check before reading
                    // its head code.
                    if (response.body() != null && response.body().getHead().getCode() == Constant.CODE_EMPTY) {
                        showEmpty();
                    } else {
                        showError();
                    }

                }
            }

            @Override
            public void onFailure(Call<AddressResponse> call, Throwable t) {
                GToast.showS("获取地址列表失败，请查看网络连接后重试~");
                showError();
            }
        });
    }

    /**
     * getItem and getItemId return placeholders; rows reach their data through ViewHolder.bean
     * rather than by position.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(AddressListActivity.this).inflate(R.layout.item_receiver_address, null);
                // Rows get a click listener only in choose mode; type is fixed before the adapter
                // exists, so recycled rows keep the right listener.
                if (type == TYPE_CHOOSE) {
                    view.setOnClickListener(AddressListActivity.this);
                }
                holder.nameText = (TextView) view.findViewById(R.id.nameText);
                holder.addressText = (TextView) view.findViewById(R.id.addressText);
                holder.phoneText = (TextView) view.findViewById(R.id.phoneText);
                holder.editText = (TextView) view.findViewById(R.id.editText);
                // Each clickable child carries the same holder as its tag, so onClick can recover
                // the row's current bean from whichever child was tapped.
                holder.editText.setTag(holder);
                holder.editText.setOnClickListener(AddressListActivity.this);
                holder.deleteText = (TextView) view.findViewById(R.id.deleteText);
                holder.deleteText.setTag(holder);
                holder.deleteText.setOnClickListener(AddressListActivity.this);
                holder.defaultLay = view.findViewById(R.id.defaultLay);
                holder.defaultLay.setTag(holder);
                holder.defaultLay.setOnClickListener(AddressListActivity.this);
                holder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            AddressBean bean = list.get(i);
            // Must be set on every bind: recycled views keep their holder and the click handlers
            // read bean from it, so a stale value would act on the wrong address.
            holder.bean = bean;

            holder.nameText.setText("收货人：" + bean.getReceiver());
            holder.phoneText.setText(bean.getPhone());

            // The parts are joined with no separator, so province, city, area and detail become
            // one continuous string.
            String address = bean.getProvince_name() + bean.getCity_name() + bean.getArea_name() + bean.getDetailaddress();
            holder.addressText.setText(address);

            // An isdefault of 1 marks the default address; any other value unchecks the box, which
            // also resets recycled rows.
            if (bean.getIsdefault() == 1) {
                holder.checkbox.setChecked(true);
            } else {
                holder.checkbox.setChecked(false);
            }

            return view;
        }
    }

    private class ViewHolder {
        TextView nameText;
        TextView phoneText;
        TextView addressText;
        TextView deleteText;
        TextView editText;
        View defaultLay;
        CheckBox checkbox;
        AddressBean bean;
    }

    /**
     * On success the whole list is reloaded, so the checkbox moves to whichever address the server
     * now reports as default; codes follow the same rules as loadData.
     */
    private void setDefault(String id) {
        Http.address_set_default(User.getmUser().getUid(), User.getmUser().getToken(), id, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    Ret ret = Parser.parseRet(response.body());
                    if (ret.getCode() <= 200) {
                        loadData();
                    } else if (ret.getCode() == 207) {
                        Util.reLogin(AddressListActivity.this);
                    } else {
                        GToast.showS(ret.getMes());
                    }
                } else {
                    GToast.showS("设置失败，请检查网络后重试~");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                GToast.showS("设置失败，请检查网络后重试~");
            }
        });
    }

    private void doDelete(String id) {
        Http.addressDelUserAddress(User.getmUser().getUid(), User.getmUser().getToken(), id, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    Ret ret = Parser.parseRet(response.body());
                    if (ret.getCode() <= 200) {
                        loadData();
                    } else if (ret.getCode() == 207) {
                        Util.reLogin(AddressListActivity.this);
                    } else {
                        GToast.showS(ret.getMes());
                    }
                } else {
                    GToast.showS("删除失败，请检查网络后重试~");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                GToast.showS("删除失败，请检查网络后重试~");
            }
        });

    }

    /**
     * Wraps doDelete in a confirm/cancel dialog; id is final so the dialog callback can capture
     * it.
     */
    private void delAddress(final String id) {
        new MaterialDialog.Builder(this)
                .content("要删除该收货地址吗？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        doDelete(id);
                    }
                }).show();
    }

    @Subscribe
    public void onEventMainThread(UpdateAddressEvent event) {
        // Any UpdateAddressEvent re-fetches the full list.
        loadData();
    }

}
