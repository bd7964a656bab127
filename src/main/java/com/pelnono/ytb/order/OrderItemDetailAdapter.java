/*
 * Renders one row per store of a preview-order body. Each row has the merchant name, a nested
 * goods list and, for self pick-up delivery, the currently selected pick-up address. Each row's
 * ViewHolder records its StoreBean and is tagged onto the pick-up layout. This lets the shared
 * click listener open a single-choice dialog for that store's addresses. A choice moves the
 * "selected" flag inside the store's address list and redraws the adapter, so the flag in the data
 * is the only record of the chosen address.
 */
package com.pelnono.ytb.order;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.StoreBean;
import com.pelnono.ytb.http.PreviewOrderResponse;

import java.util.ArrayList;
import java.util.List;

public class OrderItemDetailAdapter extends BaseAdapter {

    private Activity activity;
    private List<StoreBean> list;

    private PreviewOrderResponse.BodyBean bean;

    /**
     * The store list is taken from the body once; later changes to that same list show after
     * notifyDataSetChanged.
     */
    public OrderItemDetailAdapter(Activity activity, PreviewOrderResponse.BodyBean bean) {
        this.activity = activity;
        list = bean.getStore();
        this.bean = bean;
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
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_order_itemdetail, null);
            holder.shopNameText = (TextView) view.findViewById(R.id.shopNameText);
            holder.deliveryTypeText = (TextView) view.findViewById(R.id.deliveryTypeText);
            holder.zitiText = (TextView) view.findViewById(R.id.zitiText);
            holder.goodListView = (ListView) view.findViewById(R.id.goodListView);
            holder.sendLay = view.findViewById(R.id.sendLay);
            holder.zitiLay = view.findViewById(R.id.zitiLay);

            // The holder goes on both clickable layouts so the shared listener can find the row's
            // StoreBean from the clicked view alone.
            holder.zitiLay.setTag(holder);
            holder.zitiLay.setOnClickListener(clickListener);
            holder.sendLay.setOnClickListener(clickListener);
            holder.sendLay.setTag(holder);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        StoreBean bean = list.get(i);
        holder.storeBean = bean;

        holder.shopNameText.setText(bean.getMerchant_name());
        if (bean.getGoods() != null) {
            // A null OrderBean means the nested goods rows get no click listener. The body's pay
            // type chooses VIP or bid pricing. A new nested adapter is built on each bind.
            OrderGoodsAdapter adapter = new OrderGoodsAdapter(activity, bean.getGoods(), null, this.bean.getPayType(),false);
            holder.goodListView.setAdapter(adapter);
        }
        if (this.bean.getDeliveryType() == Constant.DELIVERY_TYPE_EXPRESS) {      //快递
            holder.zitiLay.setVisibility(View.GONE);
        } else if (this.bean.getDeliveryType() == Constant.DELIVERY_TYPE_SELF_TAKE) {      //自提
            holder.zitiLay.setVisibility(View.VISIBLE);
            StoreBean.ZitiAddressBean zitiBean = null;
            // If several addresses are flagged, the last one wins. When none is flagged, the
            // address text is not touched.
            for (StoreBean.ZitiAddressBean aBean : bean.getZiti_address()) {
                if (aBean.isSelected()) {
                    zitiBean = aBean;
                }
            }
            if (zitiBean != null)
                holder.zitiText.setText(zitiBean.getAddress());
        }

        return view;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.zitiLay:
                    final ViewHolder holder = (ViewHolder) view.getTag();
                    ArrayList<String> strs = new ArrayList<String>();
                    // Preselects the flagged address. For example, with addresses A, B and C and B
                    // flagged, the dialog opens on index 1. With none flagged it opens on index 0.
                    int selectIndex = 0;
                    for (int i = 0; i < holder.storeBean.getZiti_address().size(); i++) {
                        strs.add(holder.storeBean.getZiti_address().get(i).getAddress());
                        if (holder.storeBean.getZiti_address().get(i).isSelected()) {
                            selectIndex = i;
                        }
                    }
                    new MaterialDialog.Builder(activity)
                            .title("选择自提地址")
                            .items(strs)
                            .itemsCallbackSingleChoice(selectIndex, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                    // Clearing every flag first keeps exactly one address
                                    // selected. notifyDataSetChanged then rebinds all rows, so the
                                    // visible text follows the new flag.
                                    for (StoreBean.ZitiAddressBean aBean : holder.storeBean.getZiti_address()) {
                                        aBean.setSelected(false);
                                    }
                                    holder.storeBean.getZiti_address().get(which).setSelected(true);
                                    notifyDataSetChanged();
                                    return true; // allow selection
                                }
                            })
                            .positiveText("选择")
                            .show();
                    break;
            }
        }
    };

    private class ViewHolder {
        TextView shopNameText;
        TextView deliveryTypeText;
        TextView zitiText;
        ListView goodListView;
        View sendLay;
        View zitiLay;

        StoreBean storeBean;
    }
}
