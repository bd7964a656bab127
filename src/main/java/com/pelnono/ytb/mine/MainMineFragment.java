/*
 * Personal center screen: a header with the shared user's name, avatar and member level, five
 * order-state badges, and a grid of eleven labeled entries, each opening another screen or the
 * share popup. loadData requests the index data for the stored user, copies the counts and profile
 * fields into the shared User object, saves it, and calls setData to redraw the header and grid
 * from that object. Both view creation and pull-to-refresh run loadData. The grid adapter and
 * onClick both key on the label strings in items, so the array order and label text tie the cell
 * layout to navigation. An EventBus subscription, live while the view exists, also runs setData
 * when user info changes elsewhere.
 */
package com.pelnono.ytb.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.BaseProgressFragment;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.buy.ShopCartActivity;
import com.pelnono.ytb.coupon.CouponActivity;
import com.pelnono.ytb.delegate.ShareShopPopupWindow;
import com.pelnono.ytb.event.UserInfoUpdateEvent;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.message.MessageCentreActivity;
import com.pelnono.ytb.money.MyBalanceActivity;
import com.pelnono.ytb.money.RechargeCenterActivity;
import com.pelnono.ytb.order.AfterSaleListActivity;
import com.pelnono.ytb.order.AllOrderActivty;
import com.pelnono.ytb.order.OrderListActivity;
import com.pelnono.ytb.point.MyPointActivity;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.ImageUtil;
import com.pelnono.ytb.utils.Util;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Function:个人中心fragment
 */
public class MainMineFragment extends BaseProgressFragment{
    private static final String TAG = "MainMineFragment";
    /**
     * Root of the inflated layout; initView looks up every child from it, so it must be set before
     * initView runs.
     */
    private View view;
    //订单状态TextView
    private TextView waitPayNumText,waitSendNumText,waitReceiveNumText,waitEvaluateNumText,afterSaleNumText;
    private MyAdapter adapter;
    /**
     * Order matters: indices 0 to 3 become count cells and the rest become icon cells in getView.
     * onClick and getView both match these exact strings, so a renamed label must be renamed in
     * all three places.
     */
    private String[] items={"收藏商品", "收藏店铺", "我的积分","浏览足迹", "我的余额", "优惠券管理", "充值中心", "个人信息", "帮助中心", "意见反馈", "分享应用"};
    /**
     * Pull-to-refresh container; every loadData path that reaches a result calls refreshComplete
     * on it to end the pull.
     */
    private PtrClassicFrameLayout ptrLay;
    private SimpleDraweeView avatarImage;
    private TextView nameText,memberText;
    private ImageView memberIcon;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so a view made again registers once more;
        // onEventMainThread calls setData, which needs the views created below.
        EventBus.getDefault().register(this);
        view=inflater.inflate(R.layout.fragment_main_mine,null);
        baseInit(view);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initView(){
        final GridView gridView=(GridView)view.findViewById(R.id.gridView);
        // One-dp gaps between cells, converted to pixels for the device density.
        gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.dp_1));
        gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.dp_1));
        adapter=new MyAdapter();
        gridView.setAdapter(adapter);
        // A focusable grid inside the scroll view can pull the scroll position to itself when it
        // gains focus; turning focus off avoids that jump.
        gridView.setFocusable(false);

        // Every header and order cell shares this fragment as its listener; onClick tells them
        // apart by view id.
        view.findViewById(R.id.settingIcon).setOnClickListener(this);
        view.findViewById(R.id.orderLay).setOnClickListener(this);
        view.findViewById(R.id.waitPayLay).setOnClickListener(this);
        view.findViewById(R.id.waitSendLay).setOnClickListener(this);
        view.findViewById(R.id.waitRecive).setOnClickListener(this);
        view.findViewById(R.id.waitEvaluateLay).setOnClickListener(this);
        view.findViewById(R.id.returnLay).setOnClickListener(this);
        view.findViewById(R.id.messageIcon).setOnClickListener(this);
        view.findViewById(R.id.shopcartIcon).setOnClickListener(this);

        avatarImage = (SimpleDraweeView) view.findViewById(R.id.avatarImage);

        nameText=(TextView)view.findViewById(R.id.nameText);
        memberText=(TextView)view.findViewById(R.id.memberText);
        memberIcon=(ImageView)view.findViewById(R.id.memberIcon);
        waitPayNumText=(TextView)view.findViewById(R.id.waitPayNumText);
        waitSendNumText=(TextView)view.findViewById(R.id.waitSendNumText);
        waitReceiveNumText=(TextView)view.findViewById(R.id.waitReceiveNumText);
        waitEvaluateNumText=(TextView)view.findViewById(R.id.waitEvaluateNumText);
        afterSaleNumText=(TextView)view.findViewById(R.id.afterSaleNumText);
        final ScrollView scrollView=(ScrollView)view.findViewById(R.id.scrollView);

        ptrLay=(PtrClassicFrameLayout)view.findViewById(R.id.ptrLay);
        // A pull is allowed only while scrollView is at its top; the check uses scrollView rather
        // than the content view the library passes in.
        ptrLay.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reuses the same load as the first display, and loadData ends the pull
                // itself.
                loadData();
            }
        });
        //请求接口
        loadData();
    }

    @Override
    public void onClick(View view){
        super.onClick(view);
        switch (view.getId()){
            // Cart and messages need a logged-in user and only show a toast otherwise; the other
            // cells open without that check.
            case R.id.shopcartIcon: {
                if(Util.isLogon()) {
                    Intent it = new Intent(getActivity(), ShopCartActivity.class);
                    startActivity(it);
                }
                else{
                    GToast.showS("请先登录账号");
                }
                break;
            }case R.id.messageIcon: {
                if(Util.isLogon()) {
                    Intent it = new Intent(getActivity(), MessageCentreActivity.class);
                    startActivity(it);
                }
                else{
                    GToast.showS("请先登录账号");
                }
                break;
            }case R.id.orderLay:{
                Intent it=new Intent(getActivity(), AllOrderActivty.class);
                startActivity(it);
                break;
            }case R.id.settingIcon:{
                Intent it=new Intent(getActivity(), SettingActivity.class);
                startActivity(it);
                break;
            }case R.id.waitPayLay:{
                // Each order-state cell opens the same list screen and picks the tab by the type
                // extra: pay, send, receive or evaluate.
                Intent it=new Intent(getActivity(), OrderListActivity.class);
                it.putExtra("type",Constant.ORDER_STATE_WAIT_PAY);
                startActivity(it);
                break;
            }case R.id.waitSendLay:{
                Intent it=new Intent(getActivity(), OrderListActivity.class);
                it.putExtra("type",Constant.ORDER_STATE_WAIT_SEND);
                startActivity(it);
                break;
            }case R.id.waitRecive:{
                Intent it=new Intent(getActivity(), OrderListActivity.class);
                it.putExtra("type",Constant.ORDER_STATE_WAIT_RECEIVE);
                startActivity(it);
                break;
            }case R.id.waitEvaluateLay:{
                Intent it=new Intent(getActivity(), OrderListActivity.class);
                it.putExtra("type",Constant.ORDER_STATE_WAIT_EVALUATE);
                startActivity(it);
                break;
            }
            case R.id.returnLay:{
                Intent it=new Intent(getActivity(), AfterSaleListActivity.class);
                startActivity(it);
                break;
            }
            // Grid cells carry this id from the item layout and have the fragment as their
            // listener. The label stored in the cell's holder picks the target, so it must match
            // one of the strings in items exactly.
            case R.id.itemView:{
                ViewHolder holder=(ViewHolder)view.getTag();
                if(holder.item.equals("收藏商品")){
                    Intent it=new Intent(getActivity(),CollectGoodAtcivity.class);
                    startActivity(it);
                }else if(holder.item.equals("收藏店铺")){
                    Intent it=new Intent(getActivity(),CollectShopAtcivity.class);
                    startActivity(it);
                }else if(holder.item.equals("我的积分")){
                    Intent it=new Intent(getActivity(),MyPointActivity.class);
                    startActivity(it);
                }else if(holder.item.equals("浏览足迹")) {
                    Intent it = new Intent(getActivity(), BrowseRecordActivity.class);
                    startActivity(it);
                }else if(holder.item.equals("我的余额")){
                    Intent it=new Intent(getActivity(), MyBalanceActivity.class);
                    startActivity(it);
                }else if(holder.item.equals("优惠券管理")){
                    Intent it=new Intent(getActivity(), CouponActivity.class);
                    startActivity(it);
                }else if(holder.item.equals("充值中心")){
                    Intent it=new Intent(getActivity(),RechargeCenterActivity.class);
                    startActivity(it);
                }else if(holder.item.equals("个人信息")){
                    Intent it=new Intent(getActivity(),UserInfoActivity.class);
                    startActivity(it);
                }else if(holder.item.equals("帮助中心")){
                    Intent it=new Intent(getActivity(),HelperActivty.class);
                    startActivity(it);
                }else if(holder.item.equals("意见反馈")){
                    Intent it=new Intent(getActivity(),FeedbackActivity.class);
                    startActivity(it);
                }else if(holder.item.equals("分享应用")){
                    // Share is the one entry that stays on this screen. It shows a popup over the
                    // hosting activity, which must be a BaseActivity for the cast to hold.
                    new ShareShopPopupWindow().show((BaseActivity)getActivity(),ShareShopPopupWindow.SHARE_TYPE_APP,null,null,null);
                }
                break;
            }
        }
    }

    /**
     * Per-cell view cache kept in the cell's tag; item is the label of the position the cell last
     * showed.
     */
    private class ViewHolder{
        ImageView iconImage;
        TextView itemText,numText;
        String item;
    }

    /**
     * Builds one cell for each label in items and reads counts straight from the shared User, so
     * notifyDataSetChanged is how new counts reach the grid.
     */
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return items.length;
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
            // A fresh cell is inflated, wired to the fragment's onClick and given a holder; a
            // recycled cell reuses the holder from its tag.
            if(view==null){
                holder=new ViewHolder();
                view= LayoutInflater.from(getActivity()).inflate(R.layout.item_main_mine,null);
                view.setOnClickListener(MainMineFragment.this);
                holder.iconImage=(ImageView)view.findViewById(R.id.iconImage);
                holder.itemText=(TextView)view.findViewById(R.id.itemText);
                holder.numText=(TextView)view.findViewById(R.id.numText);
                view.setTag(holder);
            }else{
                holder=(ViewHolder)view.getTag();
            }
            // Both branches set icon and number visibility explicitly, since a recycled cell may
            // come from the other kind. Example: index 2 becomes a count cell showing the current
            // score, while index 4 becomes an icon cell with the balance image.
            if(i<=3){
                holder.iconImage.setVisibility(View.GONE);
                holder.numText.setVisibility(View.VISIBLE);
                if(User.getmUser()!=null){
                    if(items[i].equals("收藏商品")){
                        holder.numText.setText(""+User.getmUser().getCollection_goods());
                    }else if(items[i].equals("收藏店铺")){
                        holder.numText.setText(""+User.getmUser().getCollection_store());
                    }else if(items[i].equals("我的积分")){
                        // The score is written only when card info exists; without it the number
                        // text is left as it was.
                        if(User.getmUser().getCardInfo()!=null)
                            holder.numText.setText(""+User.getmUser().getCardInfo().getCurrScore());
                    }else if(items[i].equals("浏览足迹")){
                        holder.numText.setText(""+User.getmUser().getBrowse_records());
                    }
                }
            }else{
                holder.iconImage.setVisibility(View.VISIBLE);
                if(items[i].equals("我的余额")){
                    holder.iconImage.setImageResource(R.drawable.img_balance);
                }else if(items[i].equals("优惠券管理")){
                    holder.iconImage.setImageResource(R.drawable.btn_list_coupon);
                }else if(items[i].equals("充值中心")){
                    holder.iconImage.setImageResource(R.drawable.btn_list_recharge);
                }else if(items[i].equals("个人信息")){
                    holder.iconImage.setImageResource(R.drawable.btn_list_personal);
                }else if(items[i].equals("帮助中心")){
                    holder.iconImage.setImageResource(R.drawable.btn_list_helping);
                }else if(items[i].equals("意见反馈")){
                    holder.iconImage.setImageResource(R.drawable.btn_list_advice);
                }else if(items[i].equals("分享应用")){
                    holder.iconImage.setImageResource(R.drawable.btn_share2);
                }
                holder.numText.setVisibility(View.GONE);
            }
            // Label and holder.item are set on every bind, so a recycled cell reports its current
            // position's label to onClick.
            holder.itemText.setText(items[i]);
            holder.item=items[i];
            return view;
        }
    }

    /**
     * Redraws from the shared User. The grid rebind picks up the counts, then name and avatar go
     * to the header, and the card's level class picks the member label. With no user, only the
     * grid is refreshed.
     */
    private void setData(){
        adapter.notifyDataSetChanged();
        if(User.getmUser()!=null){
            nameText.setText(User.getmUser().getNickname());
            ImageUtil.load(getActivity(),avatarImage, User.getmUser().getHeadimg());
            if(User.getmUser().getCardInfo()==null){
                // no card info, no level: memberText stays as it is
            }else if(User.getmUser().getCardInfo().getVipCls()==Constant.VIP_NORMAL){
                memberText.setText("普通会员");
            }else if(User.getmUser().getCardInfo().getVipCls()==Constant.VIP_GOLD){
                memberText.setText("黄金会员");
            }else if(User.getmUser().getCardInfo().getVipCls()==Constant.VIP_BLACK){
                memberText.setText("黑钻会员");
            }
        }
    }

    @Override
    protected void loadData(){
        super.loadData();
        if(User.getmUser()!=null) {
            Http.userGetIndex(User.getmUser().getUid(), User.getmUser().getToken(), new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    // The reply can arrive after the host activity is gone or finishing; all view
                    // and context work below is skipped in that case.
                    if(getActivity()==null||getActivity().isFinishing()) return;
                    // Ends the pull for every reply before any branch, so a rejected or failed
                    // reply does not leave the refresh header open.
                    ptrLay.refreshComplete();
                    if(response.code()==200) {
                        // Head codes up to 200 count as success. Code 207 sends the user to log in
                        // again without showing content or error. Any other code shows the
                        // server's message and the error state. Example: head code 207 reaches
                        // only Util.reLogin.
                        if (response.body().getHead().getCode() <= 200) {
                            UserResponse.BodyBean bean=response.body().getBody();
                            // order_0 to order_4 feed the pay, send, receive, evaluate and
                            // after-sale badges in that order, and zero hides a badge. For
                            // example, order_1 of 3 shows "3" on the send cell.
                            if(bean.getOrder_0()==0)
                                waitPayNumText.setVisibility(View.GONE);
                            else{
                                waitPayNumText.setVisibility(View.VISIBLE);
                                waitPayNumText.setText(bean.getOrder_0()+"");
                            }
                            if(bean.getOrder_1()==0)
                                waitSendNumText.setVisibility(View.GONE);
                            else{
                                waitSendNumText.setVisibility(View.VISIBLE);
                                waitSendNumText.setText(bean.getOrder_1()+"");
                            }
                            if(bean.getOrder_2()==0)
                                waitReceiveNumText.setVisibility(View.GONE);
                            else{
                                waitReceiveNumText.setVisibility(View.VISIBLE);
                                waitReceiveNumText.setText(bean.getOrder_2()+"");
                            }
                            if(bean.getOrder_3()==0)
                                waitEvaluateNumText.setVisibility(View.GONE);
                            else{
                                waitEvaluateNumText.setVisibility(View.VISIBLE);
                                waitEvaluateNumText.setText(bean.getOrder_3()+"");
                            }
                            if(bean.getOrder_4()==0)
                                afterSaleNumText.setVisibility(View.GONE);
                            else{
                                afterSaleNumText.setVisibility(View.VISIBLE);
                                afterSaleNumText.setText(bean.getOrder_4()+"");
                            }

                            // Copies counts and profile fields into the shared User object in
                            // place. setData and the adapter read from that object, so this must
                            // happen before the save and setData below.
                            User user = User.getmUser();
                            user.setCollection_goods(bean.getCollection_goods());
                            user.setCollection_store(bean.getCollection_store());
                            user.setBrowse_records(bean.getBrowse_records());
                            // Profile fields arrive as a nested User inside the body, separate
                            // from the counts.
                            User userInfo = response.body().getBody().getUser_info();
                            user.setNickname(userInfo.getNickname());
                            user.setHeadimg(userInfo.getHeadimg());
                            user.setCardInfo(userInfo.getCardInfo());

                            //user对象保存本地
                            Util.saveUserBean(getActivity(), user);
                            setData();
                            // Switches from the loading state to content only after the views hold
                            // the new data.
                            showContent();
                        } else if(response.body().getHead().getCode()== 207) {
                            Util.reLogin(getActivity());
                        }else {
                            GToast.showS(response.body().getHead().getMes());
                            showError();
                        }
                    }else
                        showError();
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    if(getActivity()==null||getActivity().isFinishing()) return;
                    ptrLay.refreshComplete();
                    // A network failure ends the pull and shows the error state; badges and header
                    // keep what they showed before.
                    showError();
                }
            });
        }else{
            // No request to wait for: the pull and the loading end here.
            ptrLay.refreshComplete();
            showContent();
        }
    }

    /**
     * EventBus通知用户信息改变
     */
    @Subscribe
    public void onEventMainThread(UserInfoUpdateEvent event) {
        // With plain @Subscribe the default thread mode applies, so this runs on the posting
        // thread. setData touches views, so the event must be posted from the main thread.
        setData();
    }
}
