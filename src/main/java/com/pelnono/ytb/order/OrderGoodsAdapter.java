/*
 * Binds a list of goods to rows showing image, title, spec, price and quantity. It is used both
 * for real orders and, with a null OrderBean, for nested previews. The price shown depends on the
 * pay type given to the constructor. A click listener that opens the order detail is attached only
 * when an OrderBean is present, so preview rows do not respond to taps. The adapter holds the
 * caller's list and reads it on each bind.
 */
package com.pelnono.ytb.order;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.ChildOrderBean;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.bean.OrderBean;
import com.pelnono.ytb.utils.ImageUtil;

import java.util.List;

public class OrderGoodsAdapter extends BaseAdapter {

    private Activity activity;
    private List<GoodBean> list;
    private OrderBean orderBean;
    private int payType;
    private boolean showAfterSale;

    /**
     * The list is held, not copied, so callers must call notifyDataSetChanged after changing it.
     * showAfterSale is only stored.
     */
    public OrderGoodsAdapter(Activity activity, List<GoodBean> list, OrderBean orderBean, int payType,boolean showAfterSale) {
        this.activity = activity;
        this.list = list;
        this.orderBean = orderBean;
        this.payType = payType;
        this.showAfterSale=showAfterSale;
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
            view = LayoutInflater.from(activity).inflate(R.layout.item_order_item, null);
            // Decided once per inflated row. The OrderBean is fixed for the adapter's lifetime, so
            // recycled rows keep the right choice.
            if(orderBean!=null){
                view.setOnClickListener(click);
            }
            holder.imageView = (SimpleDraweeView) view.findViewById(R.id.imageView);
            holder.titleText = (TextView) view.findViewById(R.id.titleText);
            holder.specText = (TextView) view.findViewById(R.id.specText);
            holder.priceText = (TextView) view.findViewById(R.id.priceText);
            holder.numText = (TextView) view.findViewById(R.id.numText);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        GoodBean bean = list.get(i);
        holder.numText.setText("x" + bean.getQuantity());
        if (payType == Constant.PAY_TYPE_CARD) {      // VIP price applies when set
            // For a card payment with vip_price 0, the row falls back to bid_price. A non-zero VIP
            // price, for example 12.5, is shown as "¥12.5".
            if (bean.getVip_price() != 0) {
                holder.priceText.setText("¥" + bean.getVip_price());
            } else {
                holder.priceText.setText("¥" + bean.getBid_price());
            }
        } else {
            holder.priceText.setText("¥" + bean.getBid_price());
        }

        holder.specText.setText(bean.getValue_name());
        holder.titleText.setText(bean.getTitle());
        ImageUtil.load(activity, holder.imageView, bean.getImg_url());
        return view;
    }

    private View.OnClickListener click=new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            switch(view.getId()){
                // Navigation happens only when the clicked view's id is goodView; any other id is
                // ignored.
                case R.id.goodView:
                    Intent it=new Intent(activity,OrderDetailActivity.class);
                    ChildOrderBean childOrderBean;
                    // Picks the old order when present, otherwise the first store, and passes that
                    // child order's id as the "id" extra.
                    if(orderBean.getOld_order()!=null){
                        childOrderBean=orderBean.getOld_order();
                    }else
                        childOrderBean=orderBean.getStore().get(0);
                    it.putExtra("id",childOrderBean.getId());
                    activity.startActivity(it);
                    break;
            }
        }
    };

    private class ViewHolder {
        SimpleDraweeView imageView;
        TextView titleText;
        TextView specText;
        TextView priceText;
        TextView numText;
    }
}
