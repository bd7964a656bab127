/*
 * Shows a list of coupons in a RecyclerView and lets a tap on a coupon claim it. onBindViewHolder
 * copies each CouponBean into its CouponHolder. One shared click listener reads the holder back
 * from the item view's tag and passes that coupon's id to ReceiveCouponDelegate.receiveCoupon. The
 * adapter keeps the caller's list rather than a copy, so whoever changes that list must notify the
 * adapter.
 */
package com.pelnono.ytb.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.CouponBean;
import com.pelnono.ytb.coupon.ReceiveCouponDelegate;

import java.util.ArrayList;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponHolder> {
    private Activity activity;
    /**
     * This is the same list object the caller passed in, so its size drives getItemCount directly.
     */
    private ArrayList<CouponBean> couponList;

    public CouponAdapter(Activity activity, ArrayList<CouponBean> list) {
        this.activity = activity;
        this.couponList = list;
    }

    @Override
    public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated without a parent, so the root's width and height attributes from
        // the layout XML are not applied to the row.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_gooddetail_coupon, null);
        view.setOnClickListener(clickListener);
        CouponHolder holder = new CouponHolder(view);
        // The tag lets the shared click listener find this holder, and through it the coupon bound
        // most recently.
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(CouponHolder holder, int position) {
        CouponBean couponBean = couponList.get(position);
        // The coupon is stored on the holder so that a later tap claims the coupon this row now
        // shows, not the one it showed before it was recycled.
        holder.couponBean = couponBean;
        holder.setAmountText("" + couponBean.getReduce());
        // The threshold is wrapped in the Chinese template, so a full value of 100 gives "满100可用".
        holder.setFullText("满" + couponBean.getFull() + "可用");
    }

    @Override
    public int getItemCount() {
        return couponList.size();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Only a click on a view whose id is couponView claims a coupon. The listener is
                // attached to each row's root view, so a root with any other id does nothing.
                case R.id.couponView:
                    CouponHolder couponHolder = (CouponHolder) view.getTag();
                    ReceiveCouponDelegate.receiveCoupon(couponHolder.couponBean.getId());
                    break;
            }
        }
    };

    public class CouponHolder extends RecyclerView.ViewHolder {
        public TextView amountText;
        public TextView fullText;
        public CouponBean couponBean;

        public CouponHolder(View itemView) {
            super(itemView);
            amountText = (TextView) itemView.findViewById(R.id.amountText);
            fullText = (TextView) itemView.findViewById(R.id.fullText);
        }

        public void setAmountText(String string) {
            amountText.setText(string);
        }

        public void setFullText(String string) {
            fullText.setText(string);
        }
    }
}
