/*
 * Builds the member home screen: a banner slider, a grid of goods bought with points, a grid of
 * lottery goods and the user's point balance. loadData asks the server for all of these with the
 * logged-in user's id. On success it refills the lists behind the two grid adapters in place,
 * notifies the adapters, rebuilds the slider and sets the balance text. initView must run first,
 * because the callback writes to the adapters, slider and text views it creates. Login and
 * point-goods events from EventBus call loadData again, and taps on the screen's buttons open
 * other activities, two of them only for a logged-in user.
 */
package com.pelnono.ytb.member;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.pelnono.ytb.BaseProgressFragment;
import com.pelnono.ytb.R;
import com.pelnono.ytb.WebViewActivity;
import com.pelnono.ytb.actiivty.BannerDelegate;
import com.pelnono.ytb.bean.AdvertisementBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.buy.GlobalBuyActivity;
import com.pelnono.ytb.buy.ShopCartActivity;
import com.pelnono.ytb.event.LoginEvent;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.message.MessageCentreActivity;
import com.pelnono.ytb.money.RechargeCenterActivity;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment itself is passed as the click listener for every button set up in initView, so all
 * taps go through onClick.
 */
public class MainMemberFragment extends BaseProgressFragment{
    private ConvertGoodAdapter adapter;
    private LotteryGoodAdapter lotteryAdapter;
    /**
     * Handed to the points-goods adapter at construction; loadData clears and refills this same
     * list object rather than replacing it, then notifies the adapter.
     */
    private ArrayList<MemberGoodBean> list = new ArrayList<>();
    /**
     * Backs the lottery adapter in the same way as list.
     */
    private ArrayList<MemberGoodBean> lotteryList = new ArrayList<>();
    /**
     * Holds the banner images from the last successful load.
     */
    private ArrayList<AdvertisementBean> banners = new ArrayList<>();
    private SliderLayout slider;
    private PagerIndicator pagerIndicator;
    /**
     * Screen width in pixels, read once in initView and used to size the slider.
     */
    private int windowWidth;
    private View view;
    private TextView pointNumText;
    private TextView conversionText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This is paired with the unregister in onDestroyView, so the fragment keeps receiving
        // login and point-goods events while its view is alive, and a recreated view registers again.
        EventBus.getDefault().register(this);
        view = inflater.inflate(R.layout.fragment_main_member,null);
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
        windowWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        slider = (SliderLayout) view.findViewById(R.id.slider);
        ViewGroup.LayoutParams params = slider.getLayoutParams();
        // Height is half the width, truncated by the cast: a width of 1080 gives 540, and 1081
        // gives 540 as well.
        params.height = (int) (windowWidth*0.5);
        slider.setLayoutParams(params);
        pagerIndicator = (PagerIndicator) view.findViewById(R.id.custom_indicator);
        slider.setCustomIndicator(pagerIndicator);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        // Keeping both grids unfocusable stops them from taking focus when the page is laid out.
        gridView.setFocusable(false);
        adapter = new ConvertGoodAdapter(list,getActivity());
        gridView.setAdapter(adapter);
        GridView lotteryGrid = (GridView) view.findViewById(R.id.lotteryGrid);
        lotteryGrid.setFocusable(false);
        lotteryAdapter = new LotteryGoodAdapter(lotteryList,getActivity());
        lotteryGrid.setAdapter(lotteryAdapter);
        pointNumText = (TextView) view.findViewById(R.id.pointNumText);
        conversionText = (TextView) view.findViewById(R.id.conversionText);
        // Each button registers the fragment itself, and onClick tells them apart by view id.
        conversionText.setOnClickListener(this);
        view.findViewById(R.id.messageIcon).setOnClickListener(this);
        view.findViewById(R.id.shopcartIcon).setOnClickListener(this);
        view.findViewById(R.id.vipExplainText).setOnClickListener(this);
        view.findViewById(R.id.conversionText).setOnClickListener(this);
        view.findViewById(R.id.memberGoodsLay).setOnClickListener(this);
        view.findViewById(R.id.memberGroupLay).setOnClickListener(this);

        view.findViewById(R.id.snatchLay).setOnClickListener(this);
        view.findViewById(R.id.rechargeLay).setOnClickListener(this);
        view.findViewById(R.id.golbalLay).setOnClickListener(this);
        // Called last so every view and adapter that the response callback touches is already
        // assigned.
        loadData();
    }

    @Subscribe
    public void onEventMainThread(LoginEvent event){
        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.shopcartIcon:
                // Only the cart and the message centre check for a login here; without one a short
                // toast asks the user to log in and nothing opens.
                if(Util.isLogon()){
                    Intent it = new Intent(getActivity(), ShopCartActivity.class);
                    startActivity(it);
                }else{
                    GToast.showS("请先登录账号");
                }
                break;
            case R.id.messageIcon:
                if(Util.isLogon()){
                    Intent it = new Intent(getActivity(), MessageCentreActivity.class);
                    startActivity(it);
                }else{
                    GToast.showS("请先登录账号");
                }
                break;
            case R.id.rechargeLay:
                // The variable declared here stays in scope for the rest of the switch block, so
                // the later cases assign to it without declaring it; the two cases above use their
                // own variables inside their if blocks.
                Intent it = new Intent(getActivity(), RechargeCenterActivity.class);
                startActivity(it);
                break;
            case R.id.vipExplainText:
                it = new Intent(getActivity(), WebViewActivity.class);
                it.putExtra("url","http://shop.example/index.php/ComUtil/Goods/vip_explain");
                startActivity(it);
                break;
            case R.id.conversionText:
                it = new Intent(getActivity(), ConversionRecordActivity.class);
                startActivity(it);
                break;
            case R.id.memberGoodsLay:
                it = new Intent(getActivity(), MemberGoodsActivity.class);
                // The same activity serves both entries, and the type extra picks goods or group
                // mode.
                it.putExtra("type",MemberGoodsActivity.TYPE_GOODS);
                startActivity(it);
                break;
            case R.id.memberGroupLay:
                it = new Intent(getActivity(), MemberGoodsActivity.class);
                it.putExtra("type",MemberGoodsActivity.TYPE_GROUP);
                startActivity(it);
                break;
            case R.id.golbalLay:
                it = new Intent(getActivity(), GlobalBuyActivity.class);
                startActivity(it);
                break;
            case R.id.snatchLay:
                it = new Intent(getActivity(), SnatchActivity.class);
                startActivity(it);
                break;
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // With no current user no request is made, so the grids and balance keep whatever they
        // last showed.
        if(User.getmUser()!=null){
            Http.goodsVipModule(User.getmUser().getUid(), new Callback<MainMemberResponse>() {
                @Override
                public void onResponse(Call<MainMemberResponse> call, final Response<MainMemberResponse> response) {
                    // The reply can arrive after the fragment has left its activity; returning
                    // here avoids touching views that may be gone.
                    if(getActivity()==null||getActivity().isFinishing()){
                        return;
                    }
                    if (response.code() == 200) {
                        // Server head codes up to 200 count as success and 207 asks the user to
                        // log in again; any other head code leaves the screen unchanged with no
                        // message.
                        if (response.body().getHead().getCode() <= 200) {
                            MainMemberResponse.BodyBean body = response.body().getBody();
                            // A null list from the server leaves the grid empty, and the adapter
                            // is notified either way so stale items disappear.
                            list.clear();
                            if(body.getIntegral_goods()!=null){
                                list.addAll(body.getIntegral_goods());
                            }
                            adapter.notifyDataSetChanged();
                            lotteryList.clear();
                            if(body.getLottery_goods()!=null){
                                lotteryList.addAll(body.getLottery_goods());
                            }
                            lotteryAdapter.notifyDataSetChanged();
                            // Old slides are removed first; otherwise each reload from a login or
                            // goods event would add the banners again after the previous ones.
                            slider.removeAllSliders();
                            new BannerDelegate().attachView(getActivity(),slider,pagerIndicator,body.getImages());
                            banners.clear();
                            banners.addAll(body.getImages());
                            // Concatenation turns the point value into text for display.
                            pointNumText.setText(body.getIntegral()+"");
                        } else if (response.body().getHead().getCode() == 207) {
                            Util.reLogin(getActivity());
                        }
                    } else {
                        // A non-200 HTTP status and a network failure both show the error state
                        // and the same toast.
                        showError();
                        GToast.showS("获取数据失败，请检查网络连接后重试~");
                    }
                }

                @Override
                public void onFailure(Call<MainMemberResponse> call, Throwable t) {
                    if(getActivity()==null||getActivity().isFinishing()){
                        return;
                    }
                    showError();
                    GToast.showS("获取数据失败，请检查网络连接后重试~");
                }
            });
        }

    }
}
