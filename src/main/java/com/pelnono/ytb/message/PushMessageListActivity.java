/*
 * Lists the user's push messages page by page, with pull-to-refresh at the top and load-more at
 * the bottom. The first load, a pull and the load-more footer each call getData. getData requests
 * PAGESIZE items at an offset derived from the held list, then clears or appends to that list.
 * From the count it added, it tells the footer whether to keep offering more. The adapter reads
 * the same list, and notifyDataSetChanged follows each successful change. The header can close the
 * screen or open the cart for a logged-in user.
 */
package com.pelnono.ytb.message;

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
import com.pelnono.ytb.bean.MessageBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.buy.ShopCartActivity;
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
import retrofit2.Response;

public class PushMessageListActivity extends BaseProgressActivity{
    /**
     * Request size; a reply that adds fewer items ends further load-more.
     */
    private static final int PAGESIZE=20;
    private PtrClassicFrameLayout ptrLay;
    private LoadMoreListViewContainer loadMoreLay;
    /**
     * Shared by getData, which takes its size as the offset, and by MyAdapter, which renders it by
     * position.
     */
    private ArrayList<MessageBean> list=new ArrayList<>();
    private MyAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushmessage_list);
        initView();
    }

    private void initView() {
        ((TextView)findViewById(R.id.header_title)).setText("推送消息");
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.shopcartIcon).setOnClickListener(this);

        // Final so the anonymous PtrHandler can capture it for the scroll check.
        final ListView listView=(ListView)findViewById(R.id.listView);

        ptrLay=(PtrClassicFrameLayout)findViewById(R.id.ptrLay);
        loadMoreLay=(LoadMoreListViewContainer)findViewById(R.id.loadMoreLay);
        loadMoreLay.useDefaultFooter();
        // The footer fires this when the user reaches the list end; it appends the next page.
        loadMoreLay.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getData(true);
            }
        });
        ptrLay.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is accepted only while listView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads from offset 0; the old items stay until the reply succeeds.
                getData(false);
            }
        });
        adapter=new MyAdapter();
        listView.setAdapter(adapter);
        // Called once the adapter is set, so results land in a bound list.
        loadData();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.header_back://返回
                finish();
                break;
            case R.id.shopcartIcon://购物车
                // Opening the cart needs a login; otherwise only a toast appears.
                if(Util.isLogon()){
                    Intent it=new Intent(PushMessageListActivity.this,ShopCartActivity.class);
                    startActivity(it);
                }else{
                    GToast.showS("请先登录账号");
                }
                break;
        }
    }

    /**
     * loadmore true continues after the held items; false restarts at 0 and, on success, replaces
     * them.
     */
    private void getData(final boolean loadmore){
        int offset=0;
        if(loadmore){
            // With 20 items held, the next page starts at offset 20.
            offset=list.size();
        }
        Http.userGetPushMessage(User.getmUser().getUid(), User.getmUser().getToken(), offset, PAGESIZE,
                new retrofit2.Callback<MessageListResponse>() {
                    @Override
                    public void onResponse(Call<MessageListResponse> call, Response<MessageListResponse> response) {
                        // A late reply for a closing screen is ignored so no views are updated.
                        if(isFinishing()){
                            return;
                        }
                        // Stops the pull indicator on every reply, including one for load-more.
                        ptrLay.refreshComplete();
                        if(response.code()==200){
                            // A head code up to 200 is success. Code 207 leads to re-login, and
                            // other codes show the server's message as a failed load.
                            if(response.body().getHead().getCode()<=200){
                                if(!loadmore){
                                    // Cleared only on a successful refresh, so a failed one leaves
                                    // the earlier list shown.
                                    list.clear();
                                }
                                int allCount=list.size();
                                if(response.body().getBody()!=null){
                                    list.addAll(response.body().getBody());
                                }
                                // Items added by this reply: with 20 held and 20 returned, 40 - 20
                                // = 20, not below PAGESIZE, so more may follow; a null body adds
                                // 0.
                                allCount=list.size()-allCount;

                                //加载更多结束
                                if(list.size()==0){
                                    // Nothing at all to show: reported as empty with no further
                                    // pages.
                                    loadMoreLay.loadMoreFinish(true,false);
                                }else if(allCount<PAGESIZE){
                                    // A short page is the last one, so the footer stops offering
                                    // more.
                                    loadMoreLay.loadMoreFinish(false,false);
                                }else{
                                    loadMoreLay.loadMoreFinish(false,true);
                                }
                                adapter.notifyDataSetChanged();
                                // Switches from the progress or error state to the list.
                                showContent();
                            }else if(response.body().getHead().getCode()==207){
                                Util.reLogin(PushMessageListActivity.this);
                            }else{
                                GToast.showS(response.body().getHead().getMes());
                                showError();
                                if(loadmore){
                                    // For load-more, the footer also shows the server's code and
                                    // message.
                                    loadMoreLay.loadMoreError(response.body().getHead().getCode(), response.body().getHead().getMes());
                                }
                            }
                        }else{
                            // Any HTTP status other than 200 is treated as a failed fetch without
                            // reading the body.
                            GToast.showS("获取数据失败，请查看网络连接后重试~");
                            showError();
                            if(loadmore){
                                loadMoreLay.loadMoreError(response.code(), "获取数据失败，请查看网络连接后重试~");
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<MessageListResponse> call, Throwable t) {
                        if(isFinishing()){
                            return;
                        }
                        ptrLay.refreshComplete();
                        GToast.showS("获取数据失败，请查看网络连接后重试~");
                        showError();
                        if(loadmore){
                            // No HTTP status exists for a failed call, so the footer gets 0 as the
                            // code.
                            loadMoreLay.loadMoreError(0, "获取数据失败，请查看网络连接后重试~");
                        }
                    }
                }
        );
    }

    @Override
    protected void loadData() {
        // The base step runs before the first page is requested.
        super.loadData();
        getData(false);
    }
    /**
     * Row count is the held list's size, so it follows each notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter{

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
            // A row is inflated only when no recycled view is passed in; its child views are
            // cached in a ViewHolder tag.
            if(view==null){
                holder=new ViewHolder();
                view=LayoutInflater.from(PushMessageListActivity.this).inflate(R.layout.item_push_message,null);
                holder.contentText=(TextView)view.findViewById(R.id.contentText);
                holder.titleText=(TextView)view.findViewById(R.id.titleText);
                holder.timeText=(TextView)view.findViewById(R.id.timeText);
                holder.imageView=(SimpleDraweeView)view.findViewById(R.id.imageView);
                view.setTag(holder);
            }else {
                holder=(ViewHolder)view.getTag();
            }
            MessageBean bean=list.get(i);
            holder.titleText.setText(bean.getTitle());
            holder.contentText.setText(bean.getContent());
            // Sets this item's poster on every bind, since a recycled row may still show an
            // earlier item.
            ImageUtil.load(PushMessageListActivity.this,holder.imageView,bean.getPoster());
            return view;
        }
    }
    private class ViewHolder{
        TextView titleText,contentText,timeText;
        SimpleDraweeView imageView;
    }
}
