/*
 * Goods detail screen: it reads a GoodBean from the launching intent and shows three fragments
 * (main, detail, evaluations) in a ViewPager, switched by three radio buttons. The share and
 * add-to-cart buttons stay hidden until a GoodsDetailResponse.BodyBean arrives on EventBus; the
 * handler then copies title and image into goodBean and shows the buttons that apply. Taps open
 * the cart or message screens, send a collection request over Http, open a share popup, or post
 * AddShopCarEvent and BuyEvent for other subscribers.
 */
package com.pelnono.ytb.good;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.BaseFragment;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.buy.ShopCartActivity;
import com.pelnono.ytb.delegate.ShareShopPopupWindow;
import com.pelnono.ytb.event.AddShopCarEvent;
import com.pelnono.ytb.event.BuyEvent;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.Parser;
import com.pelnono.ytb.http.Ret;
import com.pelnono.ytb.message.MessageCentreActivity;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;
import com.pelnono.ytb.widget.RankViewPagerAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodDetailActivity  extends BaseActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{

    private ArrayList<BaseFragment> list = new ArrayList<>();
    private ViewPager viewPager;
    private RadioButton mainRadio;//商品
    private RadioButton detailRadio;//详情
    private RadioButton evaluateRadio;//评论

    private TextView addShopCar;//加入购物车
    private View shareLay;//分享
    private GoodBean goodBean;//商品信息

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_good_detail);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so no event reaches the handler after the
        // views are torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView(){
        // The intent must carry a GoodBean under "bean"; its id is read a few lines below, so a
        // missing extra fails here in initView.
        goodBean = (GoodBean) getIntent().getSerializableExtra("bean");

        findViewById(R.id.messageIcon).setOnClickListener(this);
        findViewById(R.id.shopcartIcon).setOnClickListener(this);
        shareLay = findViewById(R.id.shareLay);
        shareLay.setOnClickListener(this);
        // Hidden until the detail body arrives, because the share popup uses the title and image
        // URL that onEventMainThread copies into goodBean.
        shareLay.setVisibility(View.GONE);

        viewPager = (ViewPager)findViewById(R.id.viewPager);
        // With only three pages, a limit of 3 keeps all of them attached, so switching tabs does
        // not recreate a page.
        viewPager.setOffscreenPageLimit(3);
        list.clear();

        // One Bundle holding the goods id is shared by all three fragments, so each reads the same
        // "id" argument.
        Bundle bundle = new Bundle();
        bundle.putString("id",goodBean.getId());
        GoodMainFargment goodMainFargment = new GoodMainFargment();
        goodMainFargment.setArguments(bundle);
        GoodDetailFragment goodDetailFragment = new GoodDetailFragment();
        goodDetailFragment.setArguments(bundle);
        GoodEvaluateFragment goodEvaluateFragment = new GoodEvaluateFragment();
        goodEvaluateFragment.setArguments(bundle);

        list.add(goodMainFargment);
        list.add(goodDetailFragment);
        list.add(goodEvaluateFragment);

        RankViewPagerAdapter adapter = new RankViewPagerAdapter(this,getSupportFragmentManager(),list);
        viewPager.setAdapter(adapter);
        mainRadio = (RadioButton)findViewById(R.id.mainRadio);
        // Checked before its listener is attached, so this first selection triggers no page
        // change; the pager starts on page 0 anyway.
        mainRadio.setChecked(true);
        mainRadio.setOnCheckedChangeListener(this);
        detailRadio = (RadioButton)findViewById(R.id.detailRadio);
        detailRadio.setOnCheckedChangeListener(this);
        evaluateRadio = (RadioButton)findViewById(R.id.evaluateRadio);
        evaluateRadio.setOnCheckedChangeListener(this);
        findViewById(R.id.header_back).setOnClickListener(this);
        addShopCar = (TextView)findViewById(R.id.addShopCar);
        addShopCar.setVisibility(View.GONE);
        addShopCar.setOnClickListener(this);
        findViewById(R.id.buyText).setOnClickListener(this);
        findViewById(R.id.followLay).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only the newly checked button acts, and the uncheck callback of the previous one is
        // ignored. Indices follow the order fragments were added to list: 0 main, 1 detail, 2
        // evaluations.
        if(b){
            switch (compoundButton.getId()){
                case R.id.mainRadio:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.detailRadio:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.evaluateRadio:
                    viewPager.setCurrentItem(2);
                    break;
            }
        }
    }

    @Subscribe
    public void onEventMainThread(GoodsDetailResponse.BodyBean event) {
        shareLay.setVisibility(View.VISIBLE);

        goodBean.setTitle(event.getTitle());
        goodBean.setImg_url(event.getImg_url());

        // Goods of type Constant.GOOD_TYPE_GROUP get no add-to-cart button; any other type shows
        // it.
        if(event.getType() == Constant.GOOD_TYPE_GROUP){
            addShopCar.setVisibility(View.GONE);
        }else{
            addShopCar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.header_back:
                finish();
                break;
            case R.id.shopcartIcon:
                if(Util.isLogon()){
                    Intent it = new Intent(this, ShopCartActivity.class);
                    startActivity(it);
                }else{
                    GToast.showS("请先登录账号");
                }
            break;
            case R.id.messageIcon:
                if(Util.isLogon()){
                    Intent it = new Intent(this, MessageCentreActivity.class);
                    startActivity(it);
                }else{
                    GToast.showS("请先登录账号");
                }
                break;
            case R.id.followLay:
                if(Util.isLogon()){
                    collectGood();
                }else{
                    GToast.showS("请先登录账号");
                }
                break;
            case R.id.shareLay:
                 new ShareShopPopupWindow().show(this, ShareShopPopupWindow.SHARE_TYPE_GOODS,goodBean.getImg_url(),goodBean.getTitle(),goodBean.getId());
                break;
            case R.id.addShopCar:
                // The activity only posts these events; the values -1 and false are read by
                // whichever subscriber handles them.
                EventBus.getDefault().post(new AddShopCarEvent(-1,false));
                break;
            case R.id.buyText:
                EventBus.getDefault().post(new BuyEvent(false));
                break;
        }
    }

    private void collectGood() {
        // Every caller checks Util.isLogon before this.
        Http.userAddCollectionGoods(User.getmUser().getUid(), User.getmUser().getToken(),goodBean.getId(), new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // All UI work is skipped once the activity is finishing, and any HTTP status other
                // than 200 is dropped without a message.
                if(isFinishing() || response.code() != 200){
                    return;
                }
                Ret ret = Parser.parseRet(response.body());
                // Any parsed code up to 200 counts as success: 200 shows the success toast, while
                // 201 or 500 shows the server's own message.
                if(ret.getCode() <=200){
                    GToast.showS("收藏成功");
                }else{
                    GToast.showS(ret.getMes());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if(isFinishing()){
                    return;
                }
                // Network errors and unexpected request or response exceptions end here with the
                // retry toast, unless the activity is finishing.
                GToast.showS("收藏失败，请检查网络后重试~");
            }
        });
    }
}
