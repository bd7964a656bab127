/*
 * Binds the points-lottery items to grid cells and opens the detail screen when a cell is tapped.
 * Cells are recycled through a ViewHolder stored in each view's tag; the holder also keeps the
 * item it last showed, so one shared click listener can find the right item without using the
 * position.
 */
package com.pelnono.ytb.member;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.R;
import com.pelnono.ytb.utils.ImageUtil;

import java.util.ArrayList;

//积分抽奖 商品列表Adapter
public class LotteryGoodAdapter extends BaseAdapter {
    /**
     * Replaced in the constructor by the caller's list; changes to that list appear after
     * notifyDataSetChanged.
     */
    private ArrayList<MemberGoodBean> list = new ArrayList<>();
    private Activity activity;
    /**
     * One listener serves every cell; it finds the tapped item through the holder in the view's
     * tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.itemView:
                    ViewHolder holder = (ViewHolder) view.getTag();
                    Intent it = new Intent(activity, LotteryDetailActivity.class);
                    it.putExtra("bean", holder.goodBean);
                    activity.startActivity(it);
                    break;
            }
        }
    };

    public LotteryGoodAdapter(ArrayList<MemberGoodBean> list, Activity activity) {
        this.list = list;
        this.activity = activity;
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
        ViewHolder holder = null;
        // A new cell is inflated, and its views looked up, only when there is no recycled view to
        // reuse.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_lottery, null);
            holder = new ViewHolder();
            holder.imageView = (SimpleDraweeView) view.findViewById(R.id.imageView);
            holder.titleText = (TextView) view.findViewById(R.id.titleText);
            holder.allText = (TextView) view.findViewById(R.id.allText);
            holder.remainNumText = (TextView) view.findViewById(R.id.remainNumText);
            holder.pointNumText = (TextView) view.findViewById(R.id.pointNumText);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            // Listener and tag are attached once per new cell; a recycled cell keeps both.
            view.setOnClickListener(clickListener);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MemberGoodBean goodBean = list.get(i);
        // Reassigned on every bind, so a recycled cell opens the item it now shows, not the one it
        // was made for.
        holder.goodBean = goodBean;
        ImageUtil.load(activity,holder.imageView,goodBean.getImg_url());
        holder.titleText.setText(goodBean.getName());
        holder.allText.setText("总份数：" + goodBean.getMeet_num());
        holder.remainNumText.setText("" + (goodBean.getMeet_num() - goodBean.getYet_sale()));
        // Percent sold, integer division, e.g. yet_sale 45 of meet_num 60 gives 4500 / 60 = 75; a
        // zero total gives 0.
        int progress = 0;
        if (goodBean.getMeet_num() != 0) {
            progress = goodBean.getYet_sale() * 100 / goodBean.getMeet_num();
        }
        holder.progressBar.setProgress(progress);
        holder.pointNumText.setText("" + goodBean.getIntegral());
        return view;
    }

    private class ViewHolder {
        SimpleDraweeView imageView;
        TextView titleText;
        TextView allText;
        TextView remainNumText;
        ProgressBar progressBar;
        TextView pointNumText;
        MemberGoodBean goodBean;
    }
}
