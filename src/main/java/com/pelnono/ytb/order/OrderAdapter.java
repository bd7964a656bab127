/*
 * Renders the user's order list, one row per OrderBean, and turns each row's buttons into order
 * actions. getView picks the row's governing ChildOrderBean (the old order if present, else the
 * first store), flattens every store's goods into a nested OrderGoodsAdapter, and sets status and
 * button labels from that child's state. The shared click listener reads the ViewHolder from the
 * clicked view's tag, derives the same child again, and dispatches on view id and state to an
 * activity launch, a confirmation dialog or one of the network calls. Each callback drops its
 * result once the activity is finishing, sends server code 207 to Util.reLogin, and posts
 * OrderStateUpdateEvent after a card payment, a receipt confirmation or a cancellation succeeds.
 */
package com.pelnono.ytb.order;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.utils.Base64;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.ChildOrderBean;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.bean.OrderBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.event.OrderStateUpdateEvent;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.Parser;
import com.pelnono.ytb.http.Ret;
import com.pelnono.ytb.pay.PayResultActivity;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, and read by position in getView; changes the caller makes to
     * it appear only after notifyDataSetChanged.
     */
    private ArrayList<OrderBean> list;
    /**
     * Inflates rows, starts activities and hosts dialogs; every network callback checks
     * isFinishing on it before touching the UI.
     */
    private BaseActivity activity;
    private boolean showAfterSale;

    public OrderAdapter(ArrayList<OrderBean> list, BaseActivity activity, boolean showAfterSale) {
        this.list = list;
        this.activity = activity;
        this.showAfterSale = showAfterSale;
    }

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
        // Views are inflated and wired once per new row; the holder becomes the tag of the row and
        // of each action button, so the shared listener can reach the bound order from whichever
        // of them was clicked.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_order, null);
            view.setOnClickListener(click);
            holder.listView = (ListView) view.findViewById(R.id.listView);
            holder.detailText = (TextView) view.findViewById(R.id.detailText);
            holder.orderIdText = (TextView) view.findViewById(R.id.orderIdText);
            holder.statusText = (TextView) view.findViewById(R.id.statusText);
            holder.actionText_1 = (TextView) view.findViewById(R.id.actionText_1);
            holder.actionText_1.setOnClickListener(click);
            holder.actionText_1.setTag(holder);
            holder.actionText_2 = (TextView) view.findViewById(R.id.actionText_2);
            holder.actionText_2.setOnClickListener(click);
            holder.actionText_2.setTag(holder);
            holder.actionText_3 = (TextView) view.findViewById(R.id.actionText_3);
            holder.actionText_3.setOnClickListener(click);
            holder.actionText_3.setTag(holder);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        OrderBean orderBean = list.get(i);
        final ChildOrderBean childOrderBean;
        // The old order, when present, supplies the status, number, amount and buttons; otherwise
        // the first store does, so an order without an old order needs at least one store or
        // get(0) fails.
        if (orderBean.getOld_order() != null) {
            childOrderBean = orderBean.getOld_order();

        } else {
            childOrderBean = orderBean.getStore().get(0);
        }
        // Set again on every bind so a recycled row's buttons act on the order now shown, not the
        // one the row was first inflated for.
        holder.orderBean = orderBean;
        ArrayList<GoodBean> goods = new ArrayList<>();
        // Goods come from every store even when the old order governs the rest of the row; stores
        // with 2 and 3 detail items give 5 goods and the text 共5件商品.
        getAllGood(orderBean, goods);
        OrderGoodsAdapter adapter = new OrderGoodsAdapter(activity, goods, orderBean, childOrderBean.getPay_way(), true);
        holder.listView.setAdapter(adapter);
        holder.detailText.setText("共" + goods.size() + "件商品 实付:¥" + childOrderBean.getPay_amout());
        holder.orderIdText.setText("订单号：" + childOrderBean.getOrder_no());
        // Each matched state sets the visibility of both actionText_2 and actionText_3, because a
        // recycled row still carries the previous order's visibility; actionText_3 is the
        // after-sale button and shows only for ORDER_STATE_WAIT_SEND, ORDER_STATE_WAIT_EVALUATE
        // and ORDER_STATE_COMPLATE.
        if (Constant.ORDER_STATE_WAIT_PAY.equals(childOrderBean.getState())) {
            holder.statusText.setText("待支付");
            holder.actionText_1.setText("去付款");
            holder.actionText_2.setVisibility(View.VISIBLE);
            holder.actionText_2.setText("取消订单");
            holder.actionText_3.setVisibility(View.GONE);
        } else if (Constant.ORDER_STATE_WAIT_SEND.equals(childOrderBean.getState())) {
            holder.statusText.setText("待发货");
            // For a distribution way other than express or self-take, actionText_1 keeps the text
            // from its last bind.
            if (childOrderBean.getDistribution_way() == Constant.DELIVERY_TYPE_EXPRESS) {
                holder.actionText_1.setText("提醒发货");
            } else if (childOrderBean.getDistribution_way() == Constant.DELIVERY_TYPE_SELF_TAKE) {
                holder.actionText_1.setText("自提订单");
            }
            holder.actionText_2.setVisibility(View.GONE);
            holder.actionText_3.setVisibility(View.VISIBLE);
        } else if (Constant.ORDER_STATE_WAIT_RECEIVE.equals(childOrderBean.getState())) {
            holder.statusText.setText("待收货");
            holder.actionText_2.setText("查看物流");
            holder.actionText_1.setText("确认收货");
            holder.actionText_2.setVisibility(View.VISIBLE);
            holder.actionText_3.setVisibility(View.GONE);
        } else if (Constant.ORDER_STATE_WAIT_EVALUATE.equals(childOrderBean.getState())) {
            holder.statusText.setText("待评价");
            holder.actionText_1.setText("去评价");
            holder.actionText_2.setVisibility(View.GONE);
            holder.actionText_3.setVisibility(View.VISIBLE);
        } else if (Constant.ORDER_STATE_COMPLATE.equals(childOrderBean.getState())) {
            holder.statusText.setText("已完成");
            holder.actionText_1.setText("已完成");
            holder.actionText_2.setVisibility(View.GONE);
            holder.actionText_3.setVisibility(View.VISIBLE);
        } else if (Constant.ORDER_STATE_INVALID.equals(childOrderBean.getState())) {
            holder.statusText.setText("无效");
            holder.actionText_1.setText("无效订单");
            holder.actionText_2.setVisibility(View.GONE);
            holder.actionText_3.setVisibility(View.GONE);
        }
        return view;
    }

    private class ViewHolder {
        ListView listView;
        TextView detailText;
        TextView orderIdText;
        TextView statusText;
        TextView actionText_1;
        TextView actionText_2;
        TextView actionText_3;

        OrderBean orderBean;
    }

    /**
     * Clears goods first, then appends the detail items store by store in list order; an order
     * with no stores yields an empty list.
     */
    private void getAllGood(OrderBean bean, ArrayList<GoodBean> goods) {
        goods.clear();
        for (int i = 0; i < bean.getStore().size(); i++) {
            for (int k = 0; k < bean.getStore().get(i).getDetail().size(); k++) {
                goods.add(bean.getStore().get(i).getDetail().get(k));
            }
        }
    }

    /**
     * Shared by each row and its three buttons; getView sets the ViewHolder as the tag on all of
     * them, so the cast on getTag holds for any view this listener is attached to.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            final ChildOrderBean childOrderBean;
            // Same choice of child as in getView, so a button acts on the order whose labels it
            // shows.
            if (holder.orderBean.getOld_order() != null) {
                childOrderBean = holder.orderBean.getOld_order();
            } else {
                childOrderBean = holder.orderBean.getStore().get(0);
            }
            switch (view.getId()) {
                case R.id.orderView:
                    Intent it = new Intent(activity, OrderDetailActivity.class);
                    it.putExtra("id", childOrderBean.getId());
                    activity.startActivity(it);
                    break;
                // After-sale opens the evaluate screen with FLAG_AFTERSALE and the whole
                // OrderBean, whereas the row click passes only the child's id.
                case R.id.actionText_3:
                    Intent it0 = new Intent(activity, OrderEvaluateActivity.class);
                    it0.putExtra("flag", OrderEvaluateActivity.FLAG_AFTERSALE);
                    it0.putExtra("bean", holder.orderBean);
                    activity.startActivity(it0);
                    break;
                case R.id.actionText_2:
                    // actionText_2 acts only for ORDER_STATE_WAIT_RECEIVE (a not-supported
                    // message) and ORDER_STATE_WAIT_PAY (cancel after confirmation), the two
                    // states where getView makes it visible.
                    if (Constant.ORDER_STATE_WAIT_RECEIVE.equals(childOrderBean.getState())) {
                        GToast.showS("暂不支持查看物流~");
                    } else if (Constant.ORDER_STATE_WAIT_PAY.equals(childOrderBean.getState())) {
                        new MaterialDialog.Builder(activity).content("确定要取消订单？").positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                cancelOrder(childOrderBean);
                            }
                        }).negativeText("取消").show();
                    }
                    break;
                case R.id.actionText_1:
                    if (Constant.ORDER_STATE_WAIT_PAY.equals(childOrderBean.getState())) {//待支付
                        // Card payment asks for the pay password in a custom dialog that stays
                        // open until cancel is pressed or a successful payment dismisses it.
                        if (childOrderBean.getPay_way() == Constant.PAY_TYPE_CARD) {//输入支付密码
                            final MaterialDialog dialog = new MaterialDialog.Builder(activity).customView(R.layout.layout_input_pay_password, false).show();
                            final EditText payPasswordView = (EditText) dialog.getCustomView().findViewById(R.id.passwordEdit);
                            dialog.getCustomView().findViewById(R.id.payPwdCancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.getCustomView().findViewById(R.id.payPwdSubmit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String payPassword = payPasswordView.getText().toString();
                                    // A password rejected by Util.checkPayPassword sends nothing;
                                    // an accepted one is sent as Base64 of the string's
                                    // platform-default-charset bytes, and the dialog is passed on
                                    // so createPay can close it on success.
                                    if (Util.checkPayPassword(payPassword)) {
                                        payPassword = Base64.encode(payPassword.getBytes());
                                        createPay(childOrderBean.getId(), childOrderBean.getPay_way(), payPassword, dialog);
                                    }
                                }
                            });
                        } else if (childOrderBean.getPay_way() == Constant.PAY_TYPE_WECHAT) {//微信支付
                            // PAY_TYPE_WECHAT needs neither password nor dialog, so both are null;
                            // createPay touches the dialog only on the card path.
                            createPay(childOrderBean.getId(), childOrderBean.getPay_way(), null, null);
                        }
                    } else if (Constant.ORDER_STATE_WAIT_SEND.equals(childOrderBean.getState())) {
                        if (childOrderBean.getDistribution_way() == Constant.DELIVERY_TYPE_EXPRESS) {
                            remindSend(childOrderBean);
                        } else if (childOrderBean.getDistribution_way() == Constant.DELIVERY_TYPE_SELF_TAKE) {
                        }
                    } else if (Constant.ORDER_STATE_WAIT_RECEIVE.equals(childOrderBean.getState())) {
                        // Receipt is confirmed only after the user accepts the dialog; dismissing
                        // it sends no request.
                        new MaterialDialog.Builder(activity).content("确定要确认收货？").positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                affirmReceive(childOrderBean);
                            }
                        }).negativeText("取消").show();
                    } else if (Constant.ORDER_STATE_WAIT_EVALUATE.equals(childOrderBean.getState())) {
                        // Without the after-sale flag, unlike actionText_3, so the evaluate screen
                        // opens in its default mode.
                        Intent it1 = new Intent(activity, OrderEvaluateActivity.class);
                        it1.putExtra("bean", holder.orderBean);
                        activity.startActivity(it1);
                    } else if (Constant.ORDER_STATE_COMPLATE.equals(childOrderBean.getState())) {
                    } else if (Constant.ORDER_STATE_INVALID.equals(childOrderBean.getState())) {
                    }
                    break;
            }
        }
    };

    private void createPay(String order_no, final int payway, String paypassword, final MaterialDialog dialog) {
        // The child's id is sent as order_no. Only HTTP 200 responses are read; a body code above
        // 200 is an error, with 207 sending the user to Util.reLogin. On success PAY_TYPE_WECHAT
        // hands the returned token_id to PayPlugin.unifiedAppPay, while PAY_TYPE_CARD confirms,
        // posts OrderStateUpdateEvent, closes the password dialog and opens PayResultActivity.
        Http.pay_create_pay_order(User.getmUser().getUid(), User.getmUser().getToken(), order_no, payway, paypassword, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The activity may have closed while the request was in flight; returning keeps
                // toasts and screens off a finishing activity.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (response.code() == 200) {
                    Ret ret = Parser.parseRet(response.body());
                    // A body code of 200 or lower counts as success and falls through to the
                    // payment branch.
                    if (ret.getCode() > 200) {
                        if (ret.getCode() == 207) {
                            Util.reLogin(activity);
                        } else {
                            GToast.showS(ret.getMes());
                        }
                    } else {
                        if (payway == Constant.PAY_TYPE_WECHAT) {
                            try {
                                // A missing token_id throws JSONException, which is only printed,
                                // so the user sees neither a payment screen nor a message.
                                String token_id = ret.getBody().getString("token_id");
                                RequestMsg msg = new RequestMsg();
                                msg.setTokenId(token_id);
                                msg.setTradeType(MainApplication.WX_APP_TYPE);
                                msg.setAppId("WECHAT_APP_ID_PLACEHOLDER");
                                PayPlugin.unifiedAppPay(activity, msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (payway == Constant.PAY_TYPE_CARD) {
                            // dialog is non-null here because this pay way is reached only through
                            // the password dialog's submit button.
                            GToast.showS(ret.getMes());
                            EventBus.getDefault().post(new OrderStateUpdateEvent());
                            dialog.dismiss();
                            activity.startActivity(new Intent(activity, PayResultActivity.class));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Network failures get a generic retry message; the password dialog, if any, stays
                // open so the user can submit again.
                GToast.showS("支付失败，请查看网络连接后重试~");
            }
        });
    }

    //确认收货
    private void affirmReceive(final ChildOrderBean childOrderBean) {
        // Confirms receipt of the child order by id; a body code of 200 or lower toasts and posts
        // OrderStateUpdateEvent for subscribers to reload, 207 triggers re-login, other codes show
        // the server message, and HTTP codes other than 200 are ignored.
        Http.order_ack_order(User.getmUser().getUid(), User.getmUser().getToken(), childOrderBean.getId(), new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (activity != null && !activity.isFinishing()) {
                    if (response.code() == 200) {
                        Ret ret = Parser.parseRet(response.body());
                        if (ret.getCode() <= 200) {
                            GToast.showS("已确认收货");
                            EventBus.getDefault().post(new OrderStateUpdateEvent());
                        } else {
                            if (ret.getCode() == 207) {
                                Util.reLogin(activity);
                            } else {
                                GToast.showS(ret.getMes());
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (activity != null && !activity.isFinishing()) {
                    GToast.showS("确认收货失败，请查看网络连接后重试~");
                }
            }
        });
    }

    //取消订单
    private void cancelOrder(final ChildOrderBean childOrderBean) {
        // Cancels the child order by id, with the same response handling as affirmReceive,
        // including the OrderStateUpdateEvent on success.
        Http.order_cancel_order(User.getmUser().getUid(), User.getmUser().getToken(), childOrderBean.getId(), new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (activity != null && !activity.isFinishing()) {
                    if (response.code() == 200) {
                        Ret ret = Parser.parseRet(response.body());
                        if (ret.getCode() <= 200) {
                            GToast.showS("已取消订单");
                            EventBus.getDefault().post(new OrderStateUpdateEvent());
                        } else {
                            if (ret.getCode() == 207) {
                                Util.reLogin(activity);
                            } else {
                                GToast.showS(ret.getMes());
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (activity != null && !activity.isFinishing()) {
                    GToast.showS("取消订单失败，请查看网络连接后重试~");
                }
            }
        });
    }

    //提醒发货
    private void remindSend(final ChildOrderBean childOrderBean) {
        // Same response handling as cancelOrder, but success posts no OrderStateUpdateEvent, so
        // the list keeps showing the order as awaiting shipment.
        Http.order_order_notice(User.getmUser().getUid(), User.getmUser().getToken(), childOrderBean.getId(), new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (activity != null && !activity.isFinishing()) {
                    if (response.code() == 200) {
                        Ret ret = Parser.parseRet(response.body());
                        if (ret.getCode() <= 200) {
                            GToast.showS("已提醒发货，请勿重复提操作~");
                        } else {
                            if (ret.getCode() == 207) {
                                Util.reLogin(activity);
                            } else {
                                GToast.showS(ret.getMes());
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (activity != null && !activity.isFinishing()) {
                    GToast.showS("提醒发货失败，请查看网络连接后重试~");
                }
            }
        });
    }
}
