/*
 * Shows one product's detail page and lets the user add it to the cart or start an order from it.
 * The product id comes from the fragment arguments, and initView fills the views. A detail request
 * then fills the image slider, title, store, description, postage, coupons, prices, default spec
 * choice and review summary, and keeps the result in bodyBean. Spec, cart and buy events posted
 * through EventBus turn the selected options into comma-separated attribute and value strings.
 * Those strings, with the quantity, go to the add-to-cart or preview-order request, and a
 * successful preview opens the order confirmation screen.
 */
package com.pelnono.ytb.good;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.BaseProgressFragment;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.adapter.CouponAdapter;
import com.pelnono.ytb.bean.AttributeBean;
import com.pelnono.ytb.bean.CouponBean;
import com.pelnono.ytb.bean.EvaluateBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.event.AddShopCarEvent;
import com.pelnono.ytb.event.BuyEvent;
import com.pelnono.ytb.event.SpecSelectEvent;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.Parser;
import com.pelnono.ytb.http.PreviewOrderResponse;
import com.pelnono.ytb.http.Ret;
import com.pelnono.ytb.order.AffirmOrderActivty;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;
import com.pelnono.ytb.widget.MySliderView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodMainFargment extends BaseProgressFragment implements View.OnClickListener {

    private View view;
    private TextView describeText;
    private MaterialDialog loadingDialog;
    private SliderLayout slider;
    private int windowWidth;
    private RecyclerView couponListView;
    private CouponAdapter couponAdapter;
    private ListView commentListView;
    /**
     * Product id read from the arguments under "id"; it is sent with the detail, add-to-cart and
     * preview-order requests.
     */
    private String id;
    private TextView nameText;
    private TextView bidPriceText;    //竞价价格
    private TextView vipPriceText;    //会员价格
    private TextView merchant_name_text;  //商家名字
    private View specLay;
    private TextView specText;
    private TextView evaluateText;
    private View freightLay;
    private TextView freightNumText;
    private View couponLay;
    /**
     * Backing list of commentAdapter; it is refilled in place with clear and addAll so the adapter
     * keeps the same list object.
     */
    private ArrayList<EvaluateBean> evaluateList = new ArrayList<>();
    /**
     * Backing list of couponAdapter, refilled in place the same way as evaluateList.
     */
    private ArrayList<CouponBean> coupons = new ArrayList<>();
    /**
     * Spec attributes of the loaded product; the same list is handed to SpecSelectPopup, and
     * genRequestAttribute reads the selection flags on its options.
     */
    private ArrayList<AttributeBean> attributeBeans = new ArrayList<>();
    private CommentAdapter commentAdapter;
    /**
     * Last loaded product detail, null until a successful detail response; its bid and vip prices
     * are overwritten with the matching stock entry's prices.
     */
    private GoodsDetailResponse.BodyBean bodyBean;
    /**
     * Comma-separated attribute ids, for example "3,5"; built only when the detail loads and sent
     * as-is with the add-to-cart request.
     */
    private String attributes;
    /**
     * Comma-separated ids of the selected options, for example "11,20"; rebuilt at load and by
     * genRequestAttribute, and compared against each stock entry's values.
     */
    private String values;
    /**
     * Quantity to buy or add; starts at 1 and is changed by spec-select and add-to-cart events.
     */
    private int num = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view field must be set before initView runs, because every lookup there goes through
        // it.
        view = inflater.inflate(R.layout.fragment_good_main, null);
        baseInit(view);
        initView();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy tie the subscription to the fragment's
        // lifetime. With @Subscribe's default thread mode, the handlers run on the thread that
        // posts the event.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        loadingDialog = new MaterialDialog.Builder(getActivity())
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .content("加载中...")
                .build();
        // Precondition: the fragment must be created with an arguments bundle holding "id".
        id = getArguments().getString("id");
        describeText = (TextView) view.findViewById(R.id.describeText);
        windowWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        slider = (SliderLayout) view.findViewById(R.id.slider);

        // Setting the height to the window width makes the image slider square.
        ViewGroup.LayoutParams params = slider.getLayoutParams();
        params.height = windowWidth;
        slider.setLayoutParams(params);

        slider.setCustomIndicator((PagerIndicator) view.findViewById(R.id.custom_indicator));
        couponListView = (RecyclerView) view.findViewById(R.id.couponListView);
        // Coupons scroll as a single horizontal row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        couponListView.setLayoutManager(linearLayoutManager);
        couponAdapter = new CouponAdapter(getActivity(), coupons);
        couponListView.setAdapter(couponAdapter);

        commentListView = (ListView) view.findViewById(R.id.commentListView);
        commentAdapter = new CommentAdapter((BaseActivity) getActivity(), evaluateList);
        commentListView.setAdapter(commentAdapter);

        nameText = (TextView) view.findViewById(R.id.nameText);
        couponLay = view.findViewById(R.id.couponLay);
        //竞价价格
        bidPriceText = (TextView) view.findViewById(R.id.bidPriceText);
        vipPriceText = (TextView) view.findViewById(R.id.vipPriceText);
        //店铺名字
        merchant_name_text = (TextView) view.findViewById(R.id.merchant_name_text);
        specLay = view.findViewById(R.id.specLay);
        specLay.setOnClickListener(this);
        specText = (TextView) view.findViewById(R.id.specText);
        evaluateText = (TextView) view.findViewById(R.id.evaluateText);
        freightLay = view.findViewById(R.id.freightLay);
        freightNumText = (TextView) view.findViewById(R.id.freightNumText);

        // The detail request is started only after every view is found, because its callback
        // writes into those views.
        goodsGetGoodsDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.specLay:
                // Tapping the spec row opens the picker in add-to-cart mode on the current
                // attributes and product detail.
                new SpecSelectPopup(getActivity(), attributeBeans, bodyBean, SpecSelectPopup.FALG_ADD_SHOPCART).show();
                break;
        }

    }

    private void goodsGetGoodsDetail() {
        // With no logged-in user, the detail is still requested, with a null uid.
        String uid = null;
        if (User.getmUser() != null) {
            uid = User.getmUser().getUid();
        }
        Http.goodsGetGoodsDetail(id, uid, new Callback<GoodsDetailResponse>() {
            @Override
            public void onResponse(Call<GoodsDetailResponse> call, Response<GoodsDetailResponse> response) {
                // The reply can arrive after the activity is gone, so it is dropped then. Any HTTP
                // status other than 200 shows the error view.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (response.code() != 200) {
                    showError();
                    return;
                }
                // A head code of 200 or below counts as success. Code 207 sends the user to log in
                // again, and any other code shows the server message and the error view.
                if (response.body().getHead().getCode() <= 200) {

                    bodyBean = response.body().getBody();
                    if (bodyBean == null) {
                        GToast.showS("该商品部不存在~");
                    } else {
                        // Broadcasts the loaded detail to any other EventBus subscribers.
                        EventBus.getDefault().post(bodyBean);
                        // Old slides are cleared first so a repeated load does not stack images.
                        slider.removeAllSliders();
                        for (int i = 0; i < bodyBean.getIamges().size(); i++) {
                            String pic = bodyBean.getIamges().get(i).getImg_url();
                            MySliderView textSliderView = new MySliderView(getActivity());
                            textSliderView
                                    .image(pic)
                                    .setScaleType(BaseSliderView.ScaleType.Fit);
                            slider.addSlider(textSliderView);
                        }

                        if (bodyBean.getDistribution_way() == Constant.GOOD_DISTRIBUTION_WAY_SELFTAKE) {
                            nameText.setText("[自提商品] " + bodyBean.getTitle());
                        } else {
                            nameText.setText(bodyBean.getTitle());
                        }

                        if (bodyBean.getMerchant_name() != null) {
                            merchant_name_text.setText("门店：" + bodyBean.getMerchant_name());
                            merchant_name_text.setVisibility(View.VISIBLE);
                        } else {
                            merchant_name_text.setVisibility(View.GONE);
                        }

                        describeText.setText(bodyBean.getDescribe());

                        // Zero or negative postage hides the freight row; otherwise it shows as
                        // "¥" plus the amount.
                        if (bodyBean.getPostage() <= 0) {
                            freightLay.setVisibility(View.GONE);
                        } else {
                            freightLay.setVisibility(View.VISIBLE);
                            freightNumText.setText("¥" + bodyBean.getPostage());
                        }

                        coupons.clear();
                        coupons.addAll(bodyBean.getCoupon());
                        if (bodyBean.getCoupon().size() > 0) {
                            couponLay.setVisibility(View.VISIBLE);
                        } else {
                            couponLay.setVisibility(View.GONE);
                        }
                        couponAdapter.notifyDataSetChanged();

                        // Group-type goods show the body's own bid and vip prices and never show
                        // the spec row.
                        if (bodyBean.getType() == Constant.GOOD_TYPE_GROUP) {
                            Util.genBidPriceText(getActivity(), bidPriceText, bodyBean.getBid_price());
                            Util.genVidPriceText(getActivity(), vipPriceText, bodyBean.getVip_price());
                            specLay.setVisibility(View.GONE);
                        } else {
                            if (bodyBean.getStock() == null) {  //没有规格
                                attributeBeans.clear();
                                specLay.setVisibility(View.GONE);
                            } else {
                                if (bodyBean.getStock().size() > 0) {
                                    // The first stock entry's prices replace the body's prices as
                                    // the initial display. Its vip price is used only when above
                                    // zero; otherwise the vip text is hidden and the body's vip
                                    // price is left as it was.
                                    bodyBean.setBid_price(bodyBean.getStock().get(0).getBid_price());
                                    Util.genBidPriceText(getActivity(), bidPriceText, bodyBean.getBid_price());
                                    if (bodyBean.getStock().get(0).getVip_price() > 0) {
                                        bodyBean.setVip_price(bodyBean.getStock().get(0).getVip_price());
                                        Util.genVidPriceText(getActivity(), vipPriceText, bodyBean.getVip_price());
                                        vipPriceText.setVisibility(View.VISIBLE);
                                    } else {
                                        vipPriceText.setVisibility(View.GONE);
                                    }
                                }

                                // An empty attribute list hides the spec row and empties
                                // attributeBeans, so the picker gets no options.
                                if (bodyBean.getAttribute().size() == 0) {
                                    attributeBeans.clear();
                                    specLay.setVisibility(View.GONE);
                                } else {
                                    specLay.setVisibility(View.VISIBLE);
                                    // The summary takes the first option of each attribute that
                                    // has options. For example, "Red" and "L" give "Red, L, 1件".
                                    String spec = "";
                                    for (int i = 0; i < bodyBean.getAttribute().size(); i++) {
                                        if (bodyBean.getAttribute().get(i).getAttribute_option().size() > 0) {
                                            spec = spec + bodyBean.getAttribute().get(i).getAttribute_option().get(0).getValue() + ", ";
                                        }
                                    }
                                    specText.setText(spec + "1件");

                                    attributeBeans.clear();
                                    attributeBeans.addAll(bodyBean.getAttribute());

                                    attributes = "";
                                    values = "";
                                    // Each attribute's first option is marked selected as the
                                    // default, and the id lists are built. Attributes 3 and 5 with
                                    // first options 11 and 20 give "3,5," and "11,20,". An
                                    // attribute with no options adds its id but no value.
                                    for (int i = 0; i < attributeBeans.size(); i++) {
                                        attributes = attributes + attributeBeans.get(i).getId() + ",";
                                        for (int k = 0; k < attributeBeans.get(i).getAttribute_option().size(); k++) {
                                            if (k == 0) {
                                                attributeBeans.get(i).getAttribute_option().get(k).setSelected(true);
                                                values = values + attributeBeans.get(i).getAttribute_option().get(k).getId() + ",";
                                            }
                                        }
                                    }
                                    // Drops the trailing comma, so "3,5," becomes "3,5"; an empty
                                    // string stays empty.
                                    if (attributes.endsWith(",")) {
                                        attributes = attributes.substring(0, attributes.length() - 1);
                                    }
                                    if (values.endsWith(",")) {
                                        values = values.substring(0, values.length() - 1);
                                    }
                                    GLog.e("ok", "attributes: " + attributes + "    values : " + values);
                                }
                            }
                        }

                        // The good-review share uses integer division: 7 good out of 9 gives 700 /
                        // 9 = 77%. A total of zero takes the "no reviews" branch, so there is no
                        // division by zero.
                        if (bodyBean.getValuation_num() == 0) {
                            evaluateText.setText("还没有评价");
                        } else {
                            int p = 0;
                            if (bodyBean.getValuation_num_good() != 0) {
                                p = bodyBean.getValuation_num_good() * 100 / bodyBean.getValuation_num();
                            }
                            evaluateText.setText("评价（" + bodyBean.getValuation_num() + "）好评：" + p + "%");
                        }
                        evaluateList.clear();
                        evaluateList.addAll(bodyBean.getValuation());
                        commentAdapter.notifyDataSetChanged();
                        // The content view is shown only on this path; a null body shows only the
                        // toast.
                        showContent();
                    }
                } else if (response.body().getHead().getCode() == 207) {
                    Util.reLogin(getActivity());
                } else {
                    GToast.showS(response.body().getHead().getMes());
                    showError();
                }

            }

            @Override
            public void onFailure(Call<GoodsDetailResponse> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                GLog.e("ok", t.toString());
                showError();
                GToast.showS("加载失败，请检查网络后重试~");
            }
        });
    }

    /**
     * Spec-picker confirmation: takes the chosen quantity and recomputes the selected values and
     * prices.
     */
    @Subscribe
    public void onEventMainThread(SpecSelectEvent event) {
        num = event.getNum();
        genRequestAttribute();
    }

    /**
     * Rebuilds values and the spec label from the options currently flagged as selected, then
     * picks the matching stock prices. It relies on bodyBean having been set by a successful
     * detail load. The attributes string is not rebuilt here.
     */
    private void genRequestAttribute() {
        String string = "";
        // Reset so that only currently selected option ids end up in values.
        values = "";

        if (attributeBeans != null) {
            for (int i = 0; i < attributeBeans.size(); i++) {
                if (attributeBeans.get(i) != null) {
                    for (int k = 0; k < attributeBeans.get(i).getAttribute_option().size(); k++) {
                        AttributeBean.AttributeOptionBean optionBean = attributeBeans.get(i).getAttribute_option().get(k);
                        if (optionBean != null && optionBean.isSelected()) {
                            string = string + optionBean.getValue() + ",";
                            values = values + optionBean.getId() + ",";
                        }
                    }
                }
            }
        }

        if (values.endsWith(",")) {
            values = values.substring(0, values.length() - 1);
        }

        // Matching is exact string equality, so option ids must appear in the same order and
        // format as the stock entry's values. If several entries match, the last one wins; if none
        // match, the previous prices stay.
        if (bodyBean.getStock() != null) {
            for (int i = 0; i < bodyBean.getStock().size(); i++) {
                if (bodyBean.getStock().get(i).getValues().equals(values)) {
                    GLog.e("values : ", values);
                    bodyBean.setBid_price(bodyBean.getStock().get(i).getBid_price());
                    bodyBean.setVip_price(bodyBean.getStock().get(i).getVip_price());
                }
            }
        }

        Util.genBidPriceText(getActivity(), bidPriceText, bodyBean.getBid_price());
        // A vip price of zero or below hides the vip text.
        if (bodyBean.getVip_price() > 0.0) {
            Util.genVidPriceText(getActivity(), vipPriceText, bodyBean.getVip_price());
            vipPriceText.setVisibility(View.VISIBLE);
        } else {
            vipPriceText.setVisibility(View.GONE);
        }

        // No selected options hides the spec row. Otherwise the label joins values with "," and no
        // space, so "Red,L," with num 2 becomes "Red,L,2件".
        if (TextUtils.isEmpty(string)) {
            specLay.setVisibility(View.GONE);
        } else {
            specLay.setVisibility(View.VISIBLE);
            specText.setText(string + num + "件");
        }

        GLog.e("ok", "attributes: " + attributes + "    values: " + values + "  string: " + string);
    }

    @Subscribe
    public void onEventMainThread(AddShopCarEvent event) {
        // If a spec was already chosen, the quantity is taken only when it is positive, the
        // selection is recomputed, and the item is added once the user is logged in. If no spec
        // was chosen, the picker opens in add-to-cart mode instead.
        if (event.isSelectSpc()) {
            if (event.getNum() > 0) {
                num = event.getNum();
            }
            genRequestAttribute();
            if (Util.isLogon()) {
                addShopCart();
            } else {
                GToast.showS("请先登录账号");
            }
        } else {
            new SpecSelectPopup(getActivity(), attributeBeans, bodyBean, SpecSelectPopup.FALG_ADD_SHOPCART).show();
        }
    }

    @Subscribe
    public void onEventMainThread(BuyEvent event) {
        // Like the cart event, but num is not read from the event. The quantity is the one set by
        // the last spec or cart event, or 1.
        if (event.isSelectSpc()) {
            genRequestAttribute();
            if (Util.isLogon()) {
                previeworder();
            } else {
                GToast.showS("请先登录账号");
            }
        } else {
            new SpecSelectPopup(getActivity(), attributeBeans, bodyBean, SpecSelectPopup.FALG_BUY).show();
        }
    }

    private void addShopCart() {
        // Needs a logged-in user, which the callers check first. It sends uid, token, product id,
        // attributes, values and num.
        Http.userAddShoppingCar(User.getmUser().getUid(), User.getmUser().getToken(), id, attributes, values, num, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    // The raw string body is parsed into a code and message; the code handling is
                    // the same as for the detail request.
                    Ret ret = Parser.parseRet(response.body());
                    if (ret.getCode() <= 200) {
                        GToast.showS("已添加到购物车");
                    } else if (ret.getCode() == 207) {
                        Util.reLogin(getActivity());
                    } else {
                        GToast.showS(ret.getMes());
                    }
                } else {
                    GToast.showS("添加购物车失败，请检查网络后重试~");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                GToast.showS("添加购物车失败，请检查网络后重试~");
            }
        });
    }

    private void previeworder() {
        // The loading dialog is shown before the request and dismissed in both callbacks.
        loadingDialog.show();
        JSONObject json;
        // The order payload is a JSON array string holding one object with goods_id, values,
        // quantity and type. For example, values "11,20" with quantity 2 give
        // [{"goods_id":…,"values":"11,20","quantity":2,"type":…}].
        String string = "[";
        json = new JSONObject();
        try {
            json.put("goods_id", id);
            json.put("values", values);
            json.put("quantity", num);
            json.put("type", bodyBean.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        string += json.toString();
        if (string.endsWith(",")) {
            string = string.substring(0, string.length() - 1);
        }
        string += "]";
        GLog.e("ok", string);
        Http.order_preview_order(User.getmUser().getUid(), User.getmUser().getToken(), string, new Callback<PreviewOrderResponse>() {
            @Override
            public void onResponse(Call<PreviewOrderResponse> call, Response<PreviewOrderResponse> response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                loadingDialog.dismiss();
                GLog.e("ok", response.code() + " : code");
                if (response.code() == 200) {
                    if (response.body().getHead().getCode() <= 200) {
                        // On success, the preview body is passed to the confirmation screen as the
                        // "bean" extra.
                        Intent it = new Intent(getActivity(), AffirmOrderActivty.class);
                        it.putExtra("bean", response.body().getBody());
                        startActivity(it);
                    } else if (response.body().getHead().getCode() == 207) {
                        Util.reLogin(getActivity());
                    } else {
                        GToast.showS(response.body().getHead().getMes());
                    }
                } else {
                    GToast.showS("下单失败，请查看网络连接后重试~");
                }
            }

            @Override
            public void onFailure(Call<PreviewOrderResponse> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                GLog.e("ok", t.toString());
                loadingDialog.dismiss();
                GToast.showS("下单失败，请查看网络连接后重试~");
            }
        });
    }
}
