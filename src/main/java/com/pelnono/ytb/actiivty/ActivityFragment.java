/*
 * One category page of a promotion, showing that category's goods in a grid. It reads activity_id
 * and clasify_id from its arguments and builds an ActSkuAdapter over the shared list. It then
 * loads once through the same goodsGetActivity request as the hosting screen, this time passing
 * the category id. A successful load replaces the list contents and refreshes the adapter.
 */
package com.pelnono.ytb.actiivty;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.BaseProgressFragment;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.life.ActSkuAdapter;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityFragment extends BaseProgressFragment{
    private ActSkuAdapter skuAdapter;
    private ArrayList<GoodBean> list = new ArrayList<>();
    private View view;

    private String activity_id;
    private String clasify_id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // baseInit gets the inflated view before initView runs, because initView ends by starting
        // the load.
        view = inflater.inflate(R.layout.fragment_activity, null);
        baseInit(view);
        initView();
        return view;
    }

    private void initView(){
        // The arguments must hold both keys as set by the hosting screen, and getArguments() must
        // be non-null here.
        activity_id = getArguments().getString("activity_id");
        clasify_id = getArguments().getString("clasify_id");

        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException. The
        // adapter shares list, so clearing and refilling it changes what the grid shows.
        skuAdapter = new ActSkuAdapter((BaseActivity) getActivity(), list);
        gridView.setHorizontalSpacing(getResources().getDimensionPixelOffset(R.dimen.dp_10));
        gridView.setVerticalSpacing(getResources().getDimensionPixelOffset(R.dimen.dp_10));
        gridView.setAdapter(skuAdapter);

        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        Http.goodsGetActivity(activity_id, clasify_id, new Callback<ActResponse>() {
            @Override
            public void onResponse(Call<ActResponse> call, Response<ActResponse> response) {
                // getActivity() is null once the fragment is detached, and the views must not be
                // touched after that.
                if(getActivity()==null || getActivity().isFinishing()){
                    return;
                }
                // A 207 head (log in again) goes to the re-login branch below.
                if(response.code()==200 && response.body().getHead().getCode()!=207){
                    // A head code at or below 200 refreshes the goods. Another code, for example
                    // 300, skips the refresh but still reaches showContent, so the previous goods
                    // stay on screen.
                    if(response.body().getHead().getCode()<=200){
                        ActResponse.BodyBean body = response.body().getBody();
                        list.clear();
                        // A null goods list leaves the grid empty rather than failing.
                        if(body.getGoods()!=null){
                            list.addAll(body.getGoods());
                        }
                        GLog.e("ok -- goodsGetActivity", "" + list.size());
                        skuAdapter.notifyDataSetChanged();
                    }
                    showContent();
                }else if(response.body()!=null && response.body().getHead().getCode()==207){
                    Util.reLogin(getActivity());
                }else{
                    showError();
                    GToast.showS("获取数据失败，请检查网络连接后重试~");
                }
            }

            @Override
            public void onFailure(Call<ActResponse> call, Throwable t) {
                if(getActivity()==null || getActivity().isFinishing()){
                    return;
                }
                showError();
                GToast.showS("获取数据失败，请检查网络连接后重试~");
            }
        });
    }
}
