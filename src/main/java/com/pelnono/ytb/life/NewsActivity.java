/*
 * Shows a pull-to-refresh list of short bulletins fetched from the server, each row with a title,
 * a time and up to three images, and opens a bulletin's detail page in WebViewActivity when its
 * row is tapped. loadData runs once from initView and again on every pull. A successful reply
 * replaces the whole shared list, which NewsAdapter reads directly, and the screen then switches
 * to its content or empty state. The header's cart and message icons open their screens only for a
 * logged-in user, and all clicks, rows included, go through this activity's onClick.
 */
package com.pelnono.ytb.life;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.WebViewActivity;
import com.pelnono.ytb.buy.ShopCartActivity;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.message.MessageCentreActivity;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.ImageUtil;
import com.pelnono.ytb.utils.Util;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 类描述：简字快报
 */
public class NewsActivity extends BaseProgressActivity {
    private LoadMoreListViewContainer loadMoreLay;
    private PtrClassicFrameLayout ptrLay;
    private NewsAdapter adapter;
    /**
     * Backing data for NewsAdapter. It changes only in loadData's success branch, where it is
     * cleared and refilled, so a refresh never appends duplicates.
     */
    private ArrayList<GetBulletinResponse.BodyBean> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        baseInit();
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.header_title)).setText("简字快报");
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.shopcartIcon).setOnClickListener(this);
        findViewById(R.id.messageIcon).setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.listView);

        ptrLay = (PtrClassicFrameLayout) findViewById(R.id.ptrLay);
        loadMoreLay = (LoadMoreListViewContainer) findViewById(R.id.loadMoreLay);
        // A pull is allowed only when the list itself can scroll no further up, so pulling
        // mid-list scrolls instead of refreshing. A started pull reloads the whole list through
        // loadData.
        ptrLay.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });

        // The adapter is attached before the first load, so the response's notifyDataSetChanged
        // always has a list to redraw.
        adapter = new NewsAdapter();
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
            case R.id.shopcartIcon:
                // Both header icons lead to account screens, so a guest only gets a toast and
                // stays here.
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
            // Rows carry their ViewHolder as tag. Its bean is the bulletin last bound to that row
            // in getView, so a recycled row opens, by id, the bulletin it currently shows.
            case R.id.itemView:
                ViewHolder holder = (ViewHolder) view.getTag();
                Intent it = new Intent(this, WebViewActivity.class);
                it.putExtra("url", "http://bulletin.example/index.php/ComUtil/Goods/show_bulletin_detail?id=" + holder.bean.getId());

                startActivity(it);
                break;
        }
    }

    @Override
    protected void loadData() {
        super.loadData();

        Http.indexGetBulletin(new Callback<GetBulletinResponse>() {
            @Override
            public void onResponse(Call<GetBulletinResponse> call, Response<GetBulletinResponse> response) {
                // The reply can arrive after the user has left, and a finishing activity's views
                // are left alone.
                if (isFinishing()) return;

                // Stops the pull header's spinner. This is harmless when the load came from
                // initView rather than a pull.
                ptrLay.refreshComplete();

                // Only HTTP 200 is handled; any other status leaves the screen as it was and shows
                // nothing. Inside, a head code of 200 or less counts as success (for example 0 or
                // 200), 207 sends the user to log in again, and any other code shows the server's
                // message.
                if (response.code() == 200) {
                    if (response.body().getHead().getCode() <= 200) {
                        list.clear();
                        list.addAll(response.body().getBody());
                        adapter.notifyDataSetChanged();
                        // An empty success body shows the empty state rather than a blank list.
                        if (list.size() > 0) {
                            showContent();
                        } else {
                            showEmpty();
                        }
                    } else if (response.body().getHead().getCode() == 207) {
                        Util.reLogin(NewsActivity.this);
                    } else {
                        GToast.showS(response.body().getHead().getMes());
                    }
                }
            }

            @Override
            public void onFailure(Call<GetBulletinResponse> call, Throwable t) {
                if (isFinishing()) return;
                ptrLay.refreshComplete();
                // A network failure or an unreadable reply shows the error state, while the old
                // list stays in the adapter.
                showError();
            }
        });
    }

    /**
     * Reads list by position. getItem returns null and getItemId returns 0, so row data is reached
     * through the ViewHolder tag instead.
     */
    private class NewsAdapter extends BaseAdapter {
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
            // A new row is inflated only when none is recycled. Its click listener and holder are
            // set once here and reused with the view.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(NewsActivity.this).inflate(R.layout.item_news, null);
                view.setOnClickListener(NewsActivity.this);
                holder.titleText = (TextView) view.findViewById(R.id.titleText);
                holder.timeText = (TextView) view.findViewById(R.id.timeText);
                holder.image1 = (SimpleDraweeView) view.findViewById(R.id.image1);
                holder.image2 = (SimpleDraweeView) view.findViewById(R.id.image2);
                holder.image3 = (SimpleDraweeView) view.findViewById(R.id.image3);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Every call rebinds bean, title and time, so a recycled row never keeps the previous
            // bulletin's text or click target.
            GetBulletinResponse.BodyBean bodyBean = list.get(i);
            holder.bean = bodyBean;
            holder.titleText.setText(bodyBean.getTitle());
            holder.timeText.setText(bodyBean.getAddtime());

            // An image view with no image of this bulletin is cleared of the recycled row's.
            if (bodyBean.getImages().size() >= 3) {
                // Worked case: a bulletin with two images clears image3, loads entry 1 into image2
                // and entry 0 into image1. Images are matched to views by index, and getImages
                // must not be null.
                ImageUtil.load(NewsActivity.this, holder.image3, bodyBean.getImages().get(2).getImgurl());
            } else {
                holder.image3.setController(null);
            }
            if (bodyBean.getImages().size() >= 2) {
                ImageUtil.load(NewsActivity.this, holder.image2, bodyBean.getImages().get(1).getImgurl());
            } else {
                holder.image2.setController(null);
            }
            if (bodyBean.getImages().size() >= 1) {
                ImageUtil.load(NewsActivity.this, holder.image1, bodyBean.getImages().get(0).getImgurl());
            } else {
                holder.image1.setController(null);
            }

            return view;
        }
    }

    /**
     * Per-row view cache stored as the row's tag. Its bean links the row to its bulletin for the
     * item click in onClick.
     */
    private class ViewHolder {
        TextView titleText;
        TextView timeText;
        SimpleDraweeView image1;
        SimpleDraweeView image2;
        SimpleDraweeView image3;
        GetBulletinResponse.BodyBean bean;
    }
}
