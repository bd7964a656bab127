/*
 * Shows the grid of goods the current user can redeem with points. onCreateView inflates the
 * layout, registers with EventBus and calls initView, which binds the adapter to the list and
 * starts loadData. onDestroyView unregisters from EventBus. Each posted PointGoodsUpdateEvent
 * reloads the grid.
 */
package com.pelnono.ytb.member;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pelnono.ytb.BaseProgressFragment;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConvertFragment extends BaseProgressFragment {

    /**
     * Shared with the adapter, and refilled in place with clear and addAll so the adapter's
     * reference stays the same list.
     */
    private ArrayList<MemberGoodBean> list = new ArrayList<>();
    private ConvertGoodAdapter adapter;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered on every view creation and paired with the unregister in onDestroyView, so
        // events only arrive while a view exists.
        EventBus.getDefault().register(this);
        view = inflater.inflate(R.layout.fragment_convert, null);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEventMainThread(PointGoodsUpdateEvent event){
        loadData();
    }

    private void initView() {
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        adapter = new ConvertGoodAdapter(list, getActivity());
        gridView.setAdapter(adapter);
        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        Http.goodsGetIntegralGoods(User.getmUser().getUid(), new Callback<ConvertGoodsResponse>() {
            @Override
            public void onResponse(Call<ConvertGoodsResponse> call, Response<ConvertGoodsResponse> response) {
                // Skips all work once the fragment is detached or its activity is finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (response.code() == 200) {
                        // On success the list is replaced, and null goods leave an empty grid.
                        // Head code 207 triggers a re-login. Any other head code changes nothing
                        // on screen, while an HTTP error or a failed call shows the error view and
                        // a toast.
                        if (response.body().getHead().getCode() <= 200) {
                            list.clear();
                            if (response.body().getBody().getGoods() != null) {
                                list.addAll(response.body().getBody().getGoods());
                            }
                            adapter.notifyDataSetChanged();
                        } else if (response.body().getHead().getCode() == 207) {
                            Util.reLogin(getActivity());
                        }
                    } else {
                        showError();
                        GToast.showS("获取数据失败，请检查网络后重试~");
                    }
                }
            }

            @Override
            public void onFailure(Call<ConvertGoodsResponse> call, Throwable t) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    showError();
                    GToast.showS("获取数据失败，请检查网络后重试~");
                }
            }
        });
    }
}
