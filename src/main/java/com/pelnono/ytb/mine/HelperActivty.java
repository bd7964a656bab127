/*
 * Shows the help centre: a list of article titles fetched from the server, each opening its detail
 * page in a web view. onCreate runs baseInit from BaseProgressActivity, then initView wires the
 * header buttons and the adapter and calls loadData. loadData refills the shared list from the
 * response and switches the progress layout to content or error, or sends the user to log in again
 * on code 207. Row views and header icons all send clicks to onClick, which tells them apart by
 * view id and reads the tapped article from the row's ViewHolder tag.
 */
package com.pelnono.ytb.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.WebViewActivity;
import com.pelnono.ytb.buy.ShopCartActivity;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.ListRet;
import com.pelnono.ytb.http.Parser;
import com.pelnono.ytb.message.MessageCentreActivity;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class HelperActivty extends BaseProgressActivity {


    /**
     * Backs the adapter and is refilled in place on each successful load, so the adapter keeps the
     * same reference.
     */
    private ArrayList<HelpBean> list = new ArrayList<>();
    private MyAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper);

        baseInit();

        initView();
    }


    private void initView() {

        ((TextView) findViewById(R.id.header_title)).setText("帮助中心");
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.messageIcon).setOnClickListener(this);
        findViewById(R.id.shopcartIcon).setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.listView);

        adapter = new MyAdapter();

        listView.setAdapter(adapter);

        loadData();

    }

    @Override
    protected void loadData() {

        // Runs BaseProgressActivity's own loadData step before the request goes out.
        super.loadData();

        Http.userHelpCenter(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The HTTP status is checked before the body is parsed; a non-200 status and a
                // network failure both end in the same error view and toast.
                if (response.code() == 200) {
                    if (!isFinishing()) {
                        ListRet ret = Parser.parseListRet(response.body());
                        // A server code of 200 or below means success. 207 is handled separately
                        // because it lies above that range.
                        if (ret.getCode() <= 200) {
                            // Cleared only when the response succeeds, so a failed reload leaves
                            // the previous entries in the list. Example: a body of three objects
                            // gives three rows; if one throws JSONException it is skipped, leaving
                            // two.
                            list.clear();
                            for (int i = 0; i < ret.getBody().length(); i++) {
                                HelpBean bean = new HelpBean();
                                try {
                                    JSONObject json = ret.getBody().getJSONObject(i);
                                    // A missing or null id or title is left null instead of
                                    // throwing.
                                    if (!json.isNull("id")) {
                                        bean.setId(json.getString("id"));
                                    }
                                    if (!json.isNull("title")) {
                                        bean.setTitle(json.getString("title"));
                                    }
                                    list.add(bean);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            adapter.notifyDataSetChanged();

                            showContent();

                        } else if (ret.getCode() == 207) {

                            Util.reLogin(HelperActivty.this);

                        } else {
                            showError();
                            GToast.showS("获取数据失败，请查看网络连接后重试~");
                        }
                    }
                } else if (!isFinishing()) {
                    showError();
                    GToast.showS("获取数据失败，请查看网络连接后重试~");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (!isFinishing()) {
                    showError();
                    GToast.showS("获取数据失败，请查看网络连接后重试~");
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.shopcartIcon://购物车
                if (Util.isLogon()) {
                    Intent it = new Intent(this, ShopCartActivity.class);
                    startActivity(it);

                } else {
                    GToast.showS("请先登录账号");
                }
                break;
            case R.id.messageIcon:
                if (Util.isLogon()) {
                    Intent it = new Intent(this, MessageCentreActivity.class);
                    startActivity(it);

                } else {
                    GToast.showS("请先登录账号");
                }
                break;
            // Rows register this activity as their click listener. The tag holds the ViewHolder
            // whose bean was set in getView, and that bean's id is appended to the detail URL.
            case R.id.itemView:
                ViewHolder holder = (ViewHolder) view.getTag();
                Intent it = new Intent(this, WebViewActivity.class);
                it.putExtra("url", "http://helpcenter.example/index.php/ComUtil/User/help_center_detail?id=" + holder.bean.id);
                startActivity(it);
                break;
        }
    }


    /**
     * Only getCount and getView carry data. getItem and getItemId return placeholders, and clicks
     * read the bean from the row tag instead.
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

            ViewHolder holder = null;

            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(HelperActivty.this).inflate(R.layout.item_helper, null);
                // Set once when the row is inflated; a recycled row keeps this listener and its
                // holder, and only the bean, divider and text change.
                view.setOnClickListener(HelperActivty.this);
                holder.div = view.findViewById(R.id.div);
                holder.textView = (TextView) view.findViewById(R.id.textView);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();

            }
            holder.bean = list.get(i);

            // Only the second row (position 1) shows its divider. Every other position hides it,
            // which matters because recycled rows may carry the earlier state.
            if (i == 1) {
                holder.div.setVisibility(View.VISIBLE);
            } else {
                holder.div.setVisibility(View.GONE);

            }

            holder.textView.setText(list.get(i).getTitle());
            return view;
        }
    }

    /**
     * Attached to each row view as its tag, linking the reused view to the HelpBean it currently
     * shows.
     */
    private class ViewHolder {
        HelpBean bean;

        View div;
        TextView textView;
    }

    private class HelpBean {
        String id;
        String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}
