/*
 * Builds the home tab: onCreateView registers with the event bus, inflates the layout and runs
 * initView, which wires the header icons, sizes the banner, lays out the menu grid and starts two
 * independent requests. The area reply fills areaNames and the header label; the index reply goes
 * through setData, which rebuilds the banner, bulletin line and goods rows. Menu cells go through
 * menuClickListener to onMenuClick, which picks a screen and extras by label, while header icons,
 * the bulletin and goods rows go through onClick by view id. Registration in onCreateView is
 * undone in onDestroyView, so the subscription follows the view's lifetime.
 */
package com.pelnono.ytb.life;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.BaseProgressFragment;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.actiivty.BannerDelegate;
import com.pelnono.ytb.bean.AdvertisementBean;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.buy.GlobalBuyActivity;
import com.pelnono.ytb.buy.PanicBuyActivty;
import com.pelnono.ytb.buy.ShopCartActivity;
import com.pelnono.ytb.coupon.GetCouponCenterActivity;
import com.pelnono.ytb.good.GoodDetailActivity;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.member.MemberGoodsActivity;
import com.pelnono.ytb.member.SnatchActivity;
import com.pelnono.ytb.message.MessageCentreActivity;
import com.pelnono.ytb.money.RechargeCenterActivity;
import com.pelnono.ytb.search.SearchGoodActivity;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.ImageUtil;
import com.pelnono.ytb.utils.Util;
import com.pelnono.ytb.widget.CusSliderLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home tab (首页): banner, the menu entries named in Constant, the latest bulletin and the home
 * goods from Index/index; the area chooser from Index/get_area; search, cart and message icons.
 */
public class MainLifeFragment extends BaseProgressFragment {
    /**
     * Menu labels, in display order; onMenuClick opens the screen of each.
     */
    private String[] menus = {Constant.PANIC_BUY, Constant.LIMIT_BUY, Constant.DEPARTMENT_BUY, Constant.DINING_GROUP,
            Constant.HOTEL_GROUP, Constant.GROUP_BUY, Constant.GLOBAL_BUY, Constant.XIAOBAWANG, Constant.NETWORK_BUY,
            Constant.RECHARGE_SHARE, Constant.POINT_BUY, Constant.MEMBER_SHOP, Constant.GET_COUPON_CENTER,
            Constant.RECHARGE_CENTER, Constant.MEMBER_REGISTER};
    /**
     * Cells per menu row, also used as each row's weight sum so every weight-1 cell takes an equal
     * share; the 15 labels give rows of 4, 4, 4 and 3, the last row leaving a quarter of its width
     * empty.
     */
    private static final int MENU_COLUMNS = 4;

    /**
     * Root of the inflated layout; initView and initMenu find every child through it, so it must
     * be set before they run.
     */
    private View view;
    /**
     * Anchor passed to AreaChoosePopup when the area label is tapped.
     */
    private View headerLay;
    /**
     * Shows the first area from Index/get_area and later whatever area a LifeAreaChooseEvent
     * carries.
     */
    private TextView areaText;
    private CusSliderLayout slider;
    private PagerIndicator pagerIndicator;
    /**
     * Hidden when the reply has no bulletins, otherwise shows the first one.
     */
    private TextView bulletinText;
    /**
     * Emptied and refilled by setData on every successful index load.
     */
    private LinearLayout goodsLay;
    /**
     * The images the slider currently shows, kept so setData can compare a reload against them
     * with Util.sameImages.
     */
    private ArrayList<AdvertisementBean> banners = new ArrayList<>();
    /**
     * Area names in reply order; empty until Index/get_area succeeds, and while empty a tap on the
     * area label does nothing.
     */
    private ArrayList<String> areaNames = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so a view rebuilt after onDestroyView registers
        // again without a double registration.
        EventBus.getDefault().register(this);
        // Inflated with no parent, so the root element's layout params are not resolved against a
        // container.
        view = inflater.inflate(R.layout.fragment_main_life, null);
        // initView ends by calling loadData, whose reply calls showContent or showError, so
        // baseInit has to run first.
        baseInit(view);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initView() {
        // Kept as the popup anchor used in onClick.
        headerLay = view.findViewById(R.id.headerLay);
        areaText = (TextView) view.findViewById(R.id.areaText);
        // The fragment itself listens to these views; onClick tells them apart by id.
        areaText.setOnClickListener(this);
        view.findViewById(R.id.searchText).setOnClickListener(this);
        view.findViewById(R.id.shopcartIcon).setOnClickListener(this);
        view.findViewById(R.id.messageIcon).setOnClickListener(this);

        // The banner is half as tall as the screen is wide.
        int windowWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        slider = (CusSliderLayout) view.findViewById(R.id.slider);
        ViewGroup.LayoutParams params = slider.getLayoutParams();
        // The cast truncates: a 1080 px wide screen gives a 540 px slider, a 1081 px screen also
        // 540.
        params.height = (int) (windowWidth * 0.5);
        slider.setLayoutParams(params);
        slider.setParentView((ScrollView) view.findViewById(R.id.scrollView));
        pagerIndicator = (PagerIndicator) view.findViewById(R.id.custom_indicator);
        slider.setCustomIndicator(pagerIndicator);

        // Built before the requests start, so the grid shows whatever the replies do.
        initMenu();

        // The bulletin line opens NewsActivity through onClick.
        bulletinText = (TextView) view.findViewById(R.id.bulletinText);
        bulletinText.setOnClickListener(this);
        goodsLay = (LinearLayout) view.findViewById(R.id.goodsLay);

        // The two requests are independent: either reply may arrive first, and a failed area load
        // leaves the label as laid out while the page still shows.
        loadArea();
        loadData();
    }

    /**
     * Lays the menu labels out in rows of MENU_COLUMNS; each cell carries its label as tag.
     */
    private void initMenu() {
        LinearLayout menuLay = (LinearLayout) view.findViewById(R.id.menuLay);
        // Assigned on index 0 before any addView, so row is set whenever a cell is added.
        LinearLayout row = null;
        for (int i = 0; i < menus.length; i++) {
            // Starts a new row on indexes 0, 4, 8 and 12.
            if (i % MENU_COLUMNS == 0) {
                row = new LinearLayout(getActivity());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(MENU_COLUMNS);
                menuLay.addView(row);
            }
            TextView cell = new TextView(getActivity());
            cell.setText(menus[i]);
            // The tag is the label itself; onMenuClick compares it against the Constant values.
            cell.setTag(menus[i]);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.parseColor("#444444"));
            cell.setTextSize(13);
            // 10 dp in pixels, e.g. density 3.0 gives 30 px above and below the text; the cast
            // truncates fractions.
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            cell.setPadding(0, padding, 0, padding);
            cell.setOnClickListener(menuClickListener);
            // Width 0 with weight 1 makes the row split its width by weight rather than by text
            // length.
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * One listener for all menu cells; the label set as tag in initMenu tells onMenuClick which
     * entry was tapped.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is always a String because initMenu sets each cell's tag to its label.
            onMenuClick((String) view.getTag());
        }
    };

    /**
     * Branches are tested in order, so the login test only guards the entries after it: point buy,
     * coupon center and recharge center. Dining and hotel groups open the same screen and type as
     * group buy but add a parent_id; limit buy, point buy, coupon center and recharge center start
     * with no extras.
     */
    private void onMenuClick(String menu) {
        Intent it = null;
        if (Constant.PANIC_BUY.equals(menu)) {
            it = new Intent(getActivity(), PanicBuyActivty.class);
            it.putExtra("type", PanicBuyActivty.TYPE_PANIC);
        } else if (Constant.DEPARTMENT_BUY.equals(menu)) {
            it = new Intent(getActivity(), PanicBuyActivty.class);
            it.putExtra("type", PanicBuyActivty.TYPE_DEPARTMENT);
        } else if (Constant.DINING_GROUP.equals(menu)) {
            it = new Intent(getActivity(), PanicBuyActivty.class);
            it.putExtra("type", PanicBuyActivty.TYPE_GROUP);
            it.putExtra("parent_id", Constant.CLASSIFY_ID_DINING_GROUP);
        } else if (Constant.HOTEL_GROUP.equals(menu)) {
            it = new Intent(getActivity(), PanicBuyActivty.class);
            it.putExtra("type", PanicBuyActivty.TYPE_GROUP);
            it.putExtra("parent_id", Constant.CLASSIFY_ID_HOTEL_GROUP);
        } else if (Constant.GROUP_BUY.equals(menu)) {
            it = new Intent(getActivity(), PanicBuyActivty.class);
            it.putExtra("type", PanicBuyActivty.TYPE_GROUP);
        } else if (Constant.LIMIT_BUY.equals(menu)) {
            it = new Intent(getActivity(), LimitListActivity.class);
        } else if (Constant.GLOBAL_BUY.equals(menu)) {
            it = new Intent(getActivity(), GlobalBuyActivity.class);
            it.putExtra("type", GlobalBuyActivity.TYPE_GLOBALBUY);
        } else if (Constant.XIAOBAWANG.equals(menu)) {
            it = new Intent(getActivity(), GlobalBuyActivity.class);
            it.putExtra("type", GlobalBuyActivity.TYPE_XIAOBAWANG);
        } else if (Constant.NETWORK_BUY.equals(menu)) {
            it = new Intent(getActivity(), GlobalBuyActivity.class);
            it.putExtra("type", GlobalBuyActivity.TYPE_NETWORK_SHOP);
        } else if (Constant.RECHARGE_SHARE.equals(menu)) {
            it = new Intent(getActivity(), GlobalBuyActivity.class);
            it.putExtra("type", GlobalBuyActivity.TYPE_RECHARGE_SHARE);
        } else if (Constant.MEMBER_SHOP.equals(menu)) {
            it = new Intent(getActivity(), MemberGoodsActivity.class);
            it.putExtra("type", MemberGoodsActivity.TYPE_GOODS);
        } else if (Constant.MEMBER_REGISTER.equals(menu)) {
            // Checked before the login test, so registration is offered whether or not a user is
            // logged on.
            Util.showRegister((BaseActivity) getActivity());
        } else if (!Util.isLogon()) {
            // The remaining entries load the user's own data.
            Util.showLogin((BaseActivity) getActivity());
        } else if (Constant.POINT_BUY.equals(menu)) {
            it = new Intent(getActivity(), SnatchActivity.class);
        } else if (Constant.GET_COUPON_CENTER.equals(menu)) {
            it = new Intent(getActivity(), GetCouponCenterActivity.class);
        } else if (Constant.RECHARGE_CENTER.equals(menu)) {
            it = new Intent(getActivity(), RechargeCenterActivity.class);
        }
        // it stays null for register, for the login prompt and for any label no branch matches, so
        // nothing starts then.
        if (it != null) {
            startActivity(it);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the switch then handles this fragment's ids and
        // ignores the rest.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.areaText:
                // Before loadArea fills the names, or after it fails, the tap does nothing.
                if (areaNames.size() > 0) {
                    new AreaChoosePopup().show(getActivity(), headerLay, areaNames);
                }
                break;
            case R.id.searchText: {
                Intent it = new Intent(getActivity(), SearchGoodActivity.class);
                startActivity(it);
                break;
            }
            case R.id.shopcartIcon:
                // Cart and messages need a logged-on user; otherwise a short toast asks the user
                // to log in first.
                if (Util.isLogon()) {
                    Intent it = new Intent(getActivity(), ShopCartActivity.class);
                    startActivity(it);
                } else {
                    GToast.showS("请先登录账号");
                }
                break;
            case R.id.messageIcon:
                if (Util.isLogon()) {
                    Intent it = new Intent(getActivity(), MessageCentreActivity.class);
                    startActivity(it);
                } else {
                    GToast.showS("请先登录账号");
                }
                break;
            case R.id.bulletinText: {
                // Opens the bulletin list rather than the single bulletin shown.
                Intent it = new Intent(getActivity(), NewsActivity.class);
                startActivity(it);
                break;
            }
            // The view's tag must be a GoodBean, as goodView sets it; it is passed on as the bean
            // extra.
            case R.id.skuView: {
                Intent it = new Intent(getActivity(), GoodDetailActivity.class);
                it.putExtra("bean", (GoodBean) view.getTag());
                startActivity(it);
                break;
            }
        }
    }

    /**
     * The area only changes the label: requests always use Util.getAreaId().
     */
    @Subscribe
    public void onEventMainThread(LifeAreaChooseEvent event) {
        // EventBus 3 picks the delivery thread from the annotation, not the method name; with the
        // default mode this runs on the posting thread.
        areaText.setText(event.getArea());
    }

    private void loadArea() {
        Http.index_get_area(new Callback<AreaListResponse>() {
            @Override
            public void onResponse(Call<AreaListResponse> call, Response<AreaListResponse> response) {
                // A reply can arrive after the user left the screen; with no live activity the
                // views are left alone.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Needs HTTP 200, a head code of 200 or below and a non-null list; any other
                // reply, or onFailure, keeps the earlier names and label.
                if (response.code() == 200 && response.body().getHead().getCode() <= 200
                        && response.body().getBody() != null) {
                    // Cleared first so a repeat load replaces the names instead of appending to
                    // them.
                    areaNames.clear();
                    for (AreaListResponse.BodyBean area : response.body().getBody()) {
                        areaNames.add(area.getName());
                    }
                    if (areaNames.size() > 0) {
                        // The first area in the reply becomes the label; an empty list leaves the
                        // label unchanged.
                        areaText.setText(areaNames.get(0));
                    }
                }
            }

            @Override
            public void onFailure(Call<AreaListResponse> call, Throwable t) {
            }
        });
    }

    @Override
    protected void loadData() {
        // The base class runs first; loadTimes, which setData reads, belongs to it.
        super.loadData();
        Http.indexIndex(new Callback<MainLifeResponse>() {
            @Override
            public void onResponse(Call<MainLifeResponse> call, Response<MainLifeResponse> response) {
                // Same live-activity check as loadArea, since showError and showContent touch
                // views.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // HTTP 200 with a head code of 200 or below shows content; HTTP 200 with a higher
                // code shows the error view and the server's message; any other status, like
                // onFailure, shows the error view and a network-failure toast.
                if (response.code() == 200) {
                    if (response.body().getHead().getCode() <= 200) {
                        setData(response.body().getBody());
                        showContent();
                    } else {
                        showError();
                        GToast.showS(response.body().getHead().getMes());
                    }
                } else {
                    showError();
                    GToast.showS("获取数据失败，请检查网络连接后重试~");
                }
            }

            @Override
            public void onFailure(Call<MainLifeResponse> call, Throwable t) {
                // A failure after the screen is gone shows nothing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                showError();
                GToast.showS("获取数据失败，请检查网络连接后重试~");
            }
        });
    }

    private void setData(MainLifeResponse.BodyBean body) {
        // After the first load the slides are rebuilt only when the images changed, so a reload
        // does not restart them.
        if (loadTimes == 0 || !Util.sameImages(banners, body.getImages())) {
            // banners is replaced together with the slider, so it keeps matching what the slider
            // shows for the next comparison.
            new BannerDelegate().attachView(getActivity(), slider, pagerIndicator, body.getImages());
            banners.clear();
            banners.addAll(body.getImages());
        }

        // Only the first bulletin is shown, behind a fixed prefix; null or empty hides the line.
        List<GetBulletinResponse.BodyBean> bulletin = body.getBulletin();
        if (bulletin == null || bulletin.size() == 0) {
            bulletinText.setVisibility(View.GONE);
        } else {
            bulletinText.setVisibility(View.VISIBLE);
            bulletinText.setText("快报：" + bulletin.get(0).getTitle());
        }

        // Old rows are removed first so a reload does not stack a second set of goods.
        goodsLay.removeAllViews();
        // One row per good in reply order.
        for (GoodBean goodBean : body.getGoods()) {
            goodsLay.addView(goodView(goodBean));
        }
    }

    /**
     * One goods row in item_main_life_sku, as LimitFragment fills it; the tag is the good.
     */
    private View goodView(GoodBean goodBean) {
        // Inflated against goodsLay without attaching, so the row keeps its layout params; setData
        // attaches it.
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_main_life_sku, goodsLay, false);
        ImageUtil.load(getActivity(), (SimpleDraweeView) itemView.findViewById(R.id.goodImage), goodBean.getImg_url());
        ((TextView) itemView.findViewById(R.id.titleText)).setText(goodBean.getTitle());
        // Util formats the bid price into the text view.
        Util.genBidPriceText(getActivity(), (TextView) itemView.findViewById(R.id.bidPriceText), goodBean.getBid_price());
        TextView vipPriceText = (TextView) itemView.findViewById(R.id.vipPriceText);
        // A VIP price of zero or below hides that text instead of showing 0.
        if (goodBean.getVip_price() <= 0) {
            vipPriceText.setVisibility(View.GONE);
        } else {
            Util.genVidPriceText(getActivity(), vipPriceText, goodBean.getVip_price());
        }
        ((TextView) itemView.findViewById(R.id.describeText)).setText(goodBean.getDescribe());
        // The row layout's cart icon is hidden here; rows only open the detail screen.
        itemView.findViewById(R.id.skuShopcartIcon).setVisibility(View.GONE);
        // onClick reads this tag back as the good to open.
        itemView.setTag(goodBean);
        itemView.setOnClickListener(this);
        return itemView;
    }
}
