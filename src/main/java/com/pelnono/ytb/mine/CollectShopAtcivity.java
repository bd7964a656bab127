/*
 * Shows the signed-in user's collected shops in a list that supports pull-to-refresh, load-more,
 * and an edit mode with a checkbox on each row and a select-all checkbox. initView wires the
 * header, the bottom bar, and the refresh and load-more handlers, then calls loadData, which
 * fetches the first batch through getData(false). getData sends the request with
 * Http.UserGetCollectionStore. On success it replaces or extends the shared list and notifies
 * MyAdapter. The click handlers and getView share the edit flag and each ShopBean's selection
 * flag, so every change to them is followed by notifyDataSetChanged to redraw the rows.
 */
package com.pelnono.ytb.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.ShopBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.ImageUtil;
import com.pelnono.ytb.utils.Util;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectShopAtcivity extends BaseProgressActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Bottom bar holding the select-all checkbox and the cancel button; switchEdit shows it only
     * while edit is true.
     */
    private View buttomLay;

    private LoadMoreListViewContainer loadMoreLay;
    private PtrClassicFrameLayout ptrLay;
    private MyAdapter adapter;
    /**
     * Rows shown by MyAdapter; its size is also sent as the page value for the next load-more
     * request.
     */
    private ArrayList<ShopBean> list = new ArrayList<>();
    /**
     * True while in edit mode; getView reads it to show or hide each row's checkbox.
     */
    private boolean edit;
    /**
     * Sent with every request, and also the threshold getData uses to decide whether another page
     * may exist.
     */
    private static final int PAGESIZE = 20;
    private TextView header_right;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_shop);
        baseInit();
        initView();
    }

    private void initView() {
        buttomLay = findViewById(R.id.buttomLay);
        CheckBox buttom_edit_checkbox = (CheckBox) findViewById(R.id.buttom_edit_checkbox);
        buttom_edit_checkbox.setOnCheckedChangeListener(this);

        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.buttom_edit_cancel).setOnClickListener(this);
        TextView header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText("收藏店铺");
        header_right = (TextView) findViewById(R.id.header_right);
        header_right.setVisibility(View.VISIBLE);
        header_right.setText("编辑");
        header_right.setOnClickListener(this);

        // Declared final because the anonymous PtrHandler below captures it.
        final ListView listView = (ListView) findViewById(R.id.listView);

        ptrLay = (PtrClassicFrameLayout) findViewById(R.id.ptrLay);
        loadMoreLay = (LoadMoreListViewContainer) findViewById(R.id.loadMoreLay);
        loadMoreLay.useDefaultFooter();
        loadMoreLay.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getData(true);
            }
        });
        ptrLay.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list can no longer scroll up, so pulling down
                // in the middle of the list scrolls it instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(false);
            }
        });

        // The adapter is attached before loadData so the first response has an adapter to notify.
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        // The content is shown at once and the first batch fills it in when its response arrives.
        showContent();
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
                switchEdit();
                break;
            // Cancel leaves edit mode like the header button does; it does not clear the selection
            // flags.
            case R.id.buttom_edit_cancel:
                switchEdit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.buttom_edit_checkbox:
                if (isChecked) {
                    for (ShopBean bean : list) {
                        bean.setUserSelect(true);
                    }
                } else {
                    for (ShopBean bean : list) {
                        bean.setUserSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles edit mode and relabels the header button, then redraws so every row shows or hides
     * its checkbox.
     */
    private void switchEdit() {
        edit = !edit;
        if (edit) {
            header_right.setText("完成");
            buttomLay.setVisibility(View.VISIBLE);
        } else {
            header_right.setText("编辑");
            buttomLay.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    private void getData(final boolean loadmore) {
        // Loading more starts after the items already shown; a refresh starts from the beginning
        int page = loadmore ? list.size() : 0;
        Http.UserGetCollectionStore(User.getmUser().getUid(), User.getmUser().getToken(), page, PAGESIZE, new Callback<CollectShopResponse>() {
            @Override
            public void onResponse(Call<CollectShopResponse> call, Response<CollectShopResponse> response) {
                // Skips the UI work if the activity is closing, since the response can arrive
                // after finish().
                if (!isFinishing()) {
                    // Stops the refresh header for both refresh and load-more responses.
                    ptrLay.refreshComplete();
                    if (response.code() == 200) {
                        // A head code above 200 is an application error even when the HTTP status
                        // is 200.
                        if (response.body().getHead().getCode() <= 200) {
                            // The list is cleared only after a successful refresh, so a failed
                            // refresh keeps the old rows.
                            if (!loadmore) {
                                list.clear();
                            }
                            int oldSize = list.size();
                            if (response.body().getBody() != null) {
                                list.addAll(response.body().getBody());
                            }
                            int newSize = list.size();
                            // loadMoreFinish takes (emptyResult, hasMore). An empty list reports
                            // an empty result. With 20 rows held, a batch of 12 gives 32 - 20 = 12
                            // < 20, so there are no more pages. A full batch of 20 keeps load-more
                            // enabled.
                            if (newSize == 0) {
                                loadMoreLay.loadMoreFinish(true, false);
                            } else if (newSize - oldSize < PAGESIZE) {
                                loadMoreLay.loadMoreFinish(false, false);
                            } else {
                                loadMoreLay.loadMoreFinish(false, true);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // 207 sends the user to log in again; any other error code shows the
                            // server's message.
                            if (response.body().getHead().getCode() == 207) {
                                Util.reLogin(CollectShopAtcivity.this);
                            } else {
                                GToast.showS(response.body().getHead().getMes());
                            }
                        }
                    } else {
                        // Any HTTP status other than 200 shows the same network error text as
                        // onFailure.
                        GToast.showS("获取数据失败，请检查网络连接后重试~");
                    }
                }
            }

            @Override
            public void onFailure(Call<CollectShopResponse> call, Throwable t) {
                if (!isFinishing()) {
                    // Also ends the pull-to-refresh header when the request fails, so it does not
                    // keep spinning.
                    ptrLay.refreshComplete();
                    GToast.showS("获取数据失败，请检查网络连接后重试~");
                }
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        getData(false);
    }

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
        public View getView(int position, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            if (view == null) {
                // Inflated without a parent; the holder is stored as the tag so recycled rows skip
                // the findViewById lookups.
                view = LayoutInflater.from(CollectShopAtcivity.this).inflate(R.layout.item_collect_shop, null);
                holder = new ViewHolder();
                holder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
                holder.goodImage = (SimpleDraweeView) view.findViewById(R.id.goodImage);
                holder.shopNameText = (TextView) view.findViewById(R.id.shopNameText);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The checked state and visibility are set on every bind because rows are recycled and
            // would otherwise keep the previous item's state.
            if (list.get(position).isUserSelect()) {
                holder.checkbox.setChecked(true);
            } else {
                holder.checkbox.setChecked(false);
            }
            if (edit) {
                holder.checkbox.setVisibility(View.VISIBLE);
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }

            ShopBean shopBean = list.get(position);
            // The logo and the name are rebound for each position, so a recycled row never keeps
            // the previous shop's image or text.
            ImageUtil.load(CollectShopAtcivity.this, holder.goodImage, shopBean.getLogo());
            holder.shopNameText.setText(shopBean.getMerchant_name());
            return view;
        }
    }

    /**
     * Caches a row's checkbox, logo view and name view between getView calls.
     */
    private class ViewHolder {
        CheckBox checkbox;
        SimpleDraweeView goodImage;
        TextView shopNameText;
    }
}
