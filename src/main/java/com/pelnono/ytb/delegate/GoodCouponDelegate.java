/*
 * Turns a RecyclerView into a horizontal list of coupon cells inflated from a layout. Binding sets
 * nothing, so every cell shows the layout as inflated.
 */
package com.pelnono.ytb.delegate;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.R;

public class GoodCouponDelegate {

    private BaseActivity activity;

    public GoodCouponDelegate() {

    }

    /**
     * Stores the activity before the adapter is set, because onCreateViewHolder inflates through
     * this field.
     */
    public void attachView(BaseActivity activity, RecyclerView couponList) {
        this.activity = activity;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        couponList.setLayoutManager(linearLayoutManager);
        CouponAdapter couponAdapter = new CouponAdapter();
        couponList.setAdapter(couponAdapter);

    }


    private class CouponAdapter extends RecyclerView.Adapter<CouponHolder> {

        @Override
        public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_gooddetail_coupon, null);
            CouponHolder holder = new CouponHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(CouponHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // The count is fixed at three, whatever data exists, so exactly three identical cells
            // are shown.
            return 3;
        }

    }

    private class CouponHolder extends RecyclerView.ViewHolder {

        public CouponHolder(View itemView) {
            super(itemView);
        }
    }
}
