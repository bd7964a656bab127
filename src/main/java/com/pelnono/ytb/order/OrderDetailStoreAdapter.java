/*
 * Lists the store-level ChildOrderBeans of one order, each row showing the merchant name, that
 * store's goods in a nested OrderGoodsAdapter and, for self-take delivery, the pickup address.
 * Rows are recycled through a ViewHolder kept as the row's tag, and each bind rewrites the name
 * and the goods adapter so a reused row shows the current store.
 */
package com.pelnono.ytb.order;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.ChildOrderBean;

import java.util.List;

public class OrderDetailStoreAdapter extends BaseAdapter {

    private List<ChildOrderBean> list;
    private Activity activity;

    public OrderDetailStoreAdapter(Activity activity, List<ChildOrderBean> list) {
        this.activity = activity;
        this.list = list;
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
            // Inflated only for new rows; sendLay and zitiLay also carry the holder as their tag,
            // so a click handler can reach the bound store.
            view = LayoutInflater.from(activity).inflate(R.layout.item_order_itemdetail, null);
            holder.shopNameText = (TextView) view.findViewById(R.id.shopNameText);
            holder.deliveryTypeText = (TextView) view.findViewById(R.id.deliveryTypeText);
            holder.goodListView = (ListView) view.findViewById(R.id.goodListView);
            holder.sendLay = view.findViewById(R.id.sendLay);
            holder.sendLay.setOnClickListener(clickListener);
            holder.sendLay.setTag(holder);
            holder.zitiLay = view.findViewById(R.id.zitiLay);
            holder.zitiLay.setTag(holder);
            holder.zitiText = (TextView) view.findViewById(R.id.zitiText);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ChildOrderBean storeBean = list.get(i);
        // Set again on every bind so the holder points at the store now shown.
        holder.storeBean = storeBean;
        holder.shopNameText.setText(storeBean.getMerchant_name());
        // A null detail list clears the adapter, so a recycled row shows no other store's goods.
        if (storeBean.getDetail() != null) {
            // No OrderBean is passed, unlike in OrderAdapter; only this store's goods and pay way
            // are passed.
            OrderGoodsAdapter adapter = new OrderGoodsAdapter(activity, storeBean.getDetail(), null, storeBean.getPay_way(), true);
            holder.goodListView.setAdapter(adapter);
        } else {
            holder.goodListView.setAdapter(null);
        }
        // Express hides the pickup block; self-take shows it and sets the address only when
        // non-null, otherwise keeping the text from an earlier bind; any other distribution way
        // leaves the visibility as it was.
        if (storeBean.getDistribution_way() == Constant.DELIVERY_TYPE_EXPRESS) {
            holder.zitiLay.setVisibility(View.GONE);
        } else if (storeBean.getDistribution_way() == Constant.DELIVERY_TYPE_SELF_TAKE) {
            holder.zitiLay.setVisibility(View.VISIBLE);
            if (storeBean.getZiti_address() != null) holder.zitiText.setText(storeBean.getZiti_address());
        }
        return view;
    }

    private class ViewHolder {
        TextView shopNameText;
        TextView deliveryTypeText;
        ListView goodListView;
        View sendLay;
        View zitiLay;
        TextView zitiText;

        ChildOrderBean storeBean;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };
}
