/*
 * Shows one filtered page of a goods item's reviews with pull-to-refresh and load-more.
 * getData(false) fetches from offset 0 and replaces the list; getData(true) fetches from the
 * current list size and appends. evaluateList is shared with CommentAdapter, so each successful
 * reply changes it and then notifies the adapter. How many items came back decides whether the
 * footer offers more.
 */
package com.pelnono.ytb.good;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.BaseProgressFragment;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.EvaluateBean;
import com.pelnono.ytb.http.EvaluateResponse;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.utils.GToast;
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

public class GoodEvaluateListFragment extends BaseProgressFragment {

    private View view;
    private PtrClassicFrameLayout ptrLay;
    private LoadMoreListViewContainer loadMoreLay;

    /**
     * Read from the arguments; type is null for the unfiltered page.
     */
    private String id,type;
    private static final int PAGESIZE = 20;
    private CommentAdapter adapter;
    /**
     * Owned here and read by the adapter; change it only on the main thread and notify afterwards.
     */
    private ArrayList<EvaluateBean> evaluateList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragmengt_good_evaluate_list,null);
        baseInit(view);
        initView();
        return view;
    }

    private void initView(){
        id = getArguments().getString("id");
        type = getArguments().getString("type");

        // Final so the pull handler below can test it.
        final ListView listView = (ListView) view.findViewById(R.id.listView);
        ptrLay = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLay);
        loadMoreLay = (LoadMoreListViewContainer) view.findViewById(R.id.loadMoreLay);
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
                // A pull starts a refresh only when the list is scrolled to its top, so a pull
                // inside the list scrolls it instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(false);
            }
        });

        // The host activity must be a BaseActivity, or this cast throws.
        adapter = new CommentAdapter((BaseActivity) getActivity(),evaluateList);
        listView.setAdapter(adapter);

        loadData();
    }

    private void getData(final boolean isLoadmore){
        // The offset is the item count so far: after two full pages it is 40, and a refresh uses
        // 0.
        int start = isLoadmore?evaluateList.size():0;
        Http.userGetGoodsValuation(id, type, start, PAGESIZE, new Callback<EvaluateResponse>() {
            @Override
            public void onResponse(Call<EvaluateResponse> call, Response<EvaluateResponse> response) {
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                // Closes the pull header after every reply, load-more ones too, since either kind
                // may be running.
                ptrLay.refreshComplete();
                if(response.code()==200){
                    if(response.body().getHead().getCode()<=200){
                        if(!isLoadmore){
                            // Cleared only after a successful reply, so a failed refresh keeps the
                            // old items.
                            evaluateList.clear();
                        }
                        int oldSize = evaluateList.size();
                        evaluateList.addAll(response.body().getBody().getValuation());
                        int newSize = evaluateList.size();
                        // An empty list marks the footer empty with no more. Fewer new items than
                        // a page means no more: 20 old plus 7 new gives 7 < 20. A full page of 20
                        // leaves more on, and the next call may then return 0 new items, which
                        // turns it off.
                        if(newSize==0){
                            loadMoreLay.loadMoreFinish(true,false);
                        }else if(newSize-oldSize<PAGESIZE){
                            loadMoreLay.loadMoreFinish(false,false);
                        }else{
                            loadMoreLay.loadMoreFinish(false,true);
                        }
                        adapter.notifyDataSetChanged();
                        showContent();
                    }else if(response.body().getHead().getCode()==207){
                        Util.reLogin(getActivity());
                    }else{
                        // Other head codes show the server message as a toast and leave the list
                        // and view state as they are.
                        GToast.showS(response.body().getHead().getMes());
                        // A failed page is told on the footer, which a tap loads again.
                        if(isLoadmore){
                            loadMoreLay.loadMoreError(response.body().getHead().getCode(), response.body().getHead().getMes());
                        }
                    }
                }else{
                    showError();
                    if(isLoadmore){
                        // The HTTP status is shown as the footer's error code.
                        loadMoreLay.loadMoreError(response.code(), "获取数据失败，请查看网络后重试~");
                    }
                }
            }

            @Override
            public void onFailure(Call<EvaluateResponse> call, Throwable t) {
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                ptrLay.refreshComplete();
                showError();
                if(isLoadmore){
                    // A transport failure has no HTTP status, so 0 is passed as the code.
                    loadMoreLay.loadMoreError(0, "获取数据失败，请查看网络后重试~");
                }
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Every load, the first one included, starts from offset 0 and replaces the list.
        getData(false);
    }
}
