/*
 * Shows the current user's notice messages as a paged list with pull-to-refresh and load-more on
 * scroll. The first load, the refresh gesture and the load-more footer all end in getData. getData
 * asks the server for PAGESIZE items from an offset taken from the shared list, then replaces or
 * extends that list and tells the footer whether another page may follow. MyAdapter renders the
 * same list, so each change to it is followed by notifyDataSetChanged. The header buttons close
 * the screen or open the cart for a logged-in user.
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

public class InformMessageListActivity extends BaseProgressActivity{

    /**
     * Items requested per call; a page that adds fewer than this is taken as the last one.
     */
    private static final int PAGESIZE=20;
    private PtrClassicFrameLayout ptrLay;
    private LoadMoreListViewContainer loadMoreLay;
    /**
     * Messages loaded so far; its size is the next load-more offset, and MyAdapter reads it
     * directly.
     */
    private ArrayList<MessageBean> list=new ArrayList<>();
    private MyAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informmessage_list);
        baseInit();
        initView();
    }
    private void initView() {
        ((TextView)findViewById(R.id.header_title)).setText("通知消息");
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.shopcartIcon).setOnClickListener(this);

        // Final so the PtrHandler below can test this list's scroll position.
        final ListView listView=(ListView)findViewById(R.id.listView);
        ptrLay=(PtrClassicFrameLayout)findViewById(R.id.ptrLay);
        loadMoreLay=(LoadMoreListViewContainer)findViewById(R.id.loadMoreLay);
        loadMoreLay.useDefaultFooter();
        // Called by the footer when the list is scrolled to its end, to fetch the next page.
        loadMoreLay.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getData(true);
            }
        });
        ptrLay.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only while the list is at its top; the check uses
                // listView instead of the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh asks again from offset 0 and replaces the list only once the response
                // succeeds.
                getData(false);
            }
        });

        adapter=new MyAdapter();
        listView.setAdapter(adapter);
        // Runs after the adapter is attached, so the first page has a view to fill.
        loadData();
    }

    @Override
    public void onClick(View view) {
        // The base handles the error view's retry button.
        super.onClick(view);
        switch (view.getId()){
            case R.id.header_back://返回
                finish();
                break;
            case R.id.shopcartIcon://购物车

                // Opening the cart needs a login; otherwise only a toast appears.
                if(Util.isLogon()){
                    Intent it=new Intent(InformMessageListActivity.this,ShopCartActivity.class);
                    startActivity(it);
                }else{
                    GToast.showS("请先登录账号");
                }

                break;
        }
    }

    /**
     * Fetches one page: loadmore false starts at offset 0 for a first load or refresh, and true
     * continues after the items already held.
     */
    private void getData(final boolean loadmore){
        int offset=0;
        if(loadmore){
            // With 40 messages held, the next request starts at offset 40.
            offset=list.size();
        }
        Http.userGetNoticeMessage(User.getmUser().getUid(), User.getmUser().getToken(), offset, PAGESIZE,
                new retrofit2.Callback<MessageListResponse>() {
                    @Override
                    public void onResponse(Call<MessageListResponse> call, Response<MessageListResponse> response) {
                        // The reply can arrive after the screen has begun closing, so it is
                        // dropped rather than touching views.
                        if(isFinishing()){
                            return;
                        }
                        // Ends the pull animation for any reply, even one for a load-more.
                        ptrLay.refreshComplete();
                        if(response.code()==200){
                            // A head code at or below 200 counts as success. Code 207 goes to
                            // re-login, and any other code shows the server's message as a failed
                            // load, keeping the list as it was.
                            if(response.body().getHead().getCode()<=200){
                                if(!loadmore){
                                    // Clearing here, not when the refresh starts, keeps the old
                                    // items on screen if the refresh fails.
                                    list.clear();
                                }
                                int allCount=list.size();
                                if(response.body().getBody()!=null){
                                    list.addAll(response.body().getBody());
                                }
                                // Counts the items this page added: with 40 held and 15 returned,
                                // 55 - 40 = 15, which is below 20, so the footer shows no more
                                // pages; a null body adds 0.
                                allCount=list.size()-allCount;
                                //加载更多结束
                                if(list.size()==0){
                                    // An empty list is reported as an empty result with nothing
                                    // more to load.
                                    loadMoreLay.loadMoreFinish(true,false);
                                }else if(allCount<PAGESIZE){
                                    loadMoreLay.loadMoreFinish(false,false);
                                }else{
                                    // A full page means another may exist, so the footer stays
                                    // ready for load-more.
                                    loadMoreLay.loadMoreFinish(false,true);
                                }
                                adapter.notifyDataSetChanged();
                                // Leaves the progress or error state once the list holds fresh
                                // data.
                                showContent();
                            }else if(response.body().getHead().getCode()==207){
                                Util.reLogin(InformMessageListActivity.this);
                            }else{
                                GToast.showS(response.body().getHead().getMes());
                                // The error state is shown on a failed load-more too, and the
                                // footer also gets the code and message.
                                showError();
                                if(loadmore){
                                    loadMoreLay.loadMoreError(response.body().getHead().getCode(), response.body().getHead().getMes());
                                }
                            }
                        }else{
                            // The HTTP status was not 200, so the body is not read.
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
                            // A failed call has no HTTP status, so 0 is passed as the error code.
                            loadMoreLay.loadMoreError(0, "获取数据失败，请查看网络连接后重试~");
                        }
                    }
                }
        );
    }

    @Override
    protected void loadData() {
        // The base step runs first, then the first page is requested.
        super.loadData();
        getData(false);
    }

    /**
     * One row per held message, read straight from list by position.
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
            // Inflates a row only when no recycled view is given, and keeps its child views in a
            // ViewHolder tag so later binds skip the lookups.
            if(view==null){
                holder=new ViewHolder();
                view=LayoutInflater.from(InformMessageListActivity.this).inflate(R.layout.item_inform_message,null);
                holder.titleText=(TextView)view.findViewById(R.id.titleText);
                holder.contentText=(TextView)view.findViewById(R.id.contentText);
                holder.imageView=(SimpleDraweeView)view.findViewById(R.id.imageView);
                holder.timeText=(TextView)view.findViewById(R.id.timeText);
                view.setTag(holder);
            }else {
                holder=(ViewHolder)view.getTag();
            }
            MessageBean bean=list.get(i);
            holder.titleText.setText(bean.getTitle());
            holder.contentText.setText(bean.getContent());
            // Sets the item's poster on each bind, because a recycled row arrives still showing
            // another item's content.
            ImageUtil.load(InformMessageListActivity.this,holder.imageView,bean.getPoster());
            return view;
        }

    }

    private class ViewHolder{
        TextView titleText,contentText,timeText;
        SimpleDraweeView imageView;
    }

}
