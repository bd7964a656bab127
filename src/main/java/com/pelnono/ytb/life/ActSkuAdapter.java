/*
 * Adapts a list of GoodBean objects to grid cells that show an image, a title, a bid price and a
 * VIP price. getView reuses recycled cells through a view holder kept as each view's tag. It
 * refreshes the holder's bean on every bind so the shared click listener can read it. A click on a
 * view whose id is R.id.itemView opens GoodDetailActivity with that holder's bean as the "bean"
 * extra.
 */
package com.pelnono.ytb.life;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.good.GoodDetailActivity;
import com.pelnono.ytb.utils.ImageUtil;
import com.pelnono.ytb.utils.Util;

import java.util.ArrayList;

public class ActSkuAdapter extends BaseAdapter {

    private BaseActivity activity ;
    /**
     * Held by reference, so getCount follows whatever the caller later puts into or removes from
     * the list.
     */
    private ArrayList<GoodBean> list ;

    public ActSkuAdapter(BaseActivity activity,ArrayList<GoodBean> list){
        this.activity = activity ;
        this.list = list ;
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
        MyViewHolder holder ;
        // A null view means there is no cell to recycle: inflate one, look its children up once
        // and cache them in a holder set as the tag; otherwise the tag already holds that holder.
        if(view == null){
            view = LayoutInflater.from(activity).inflate(R.layout.item_act_sku,null) ;
            holder = new MyViewHolder() ;
            holder.imageView = (SimpleDraweeView)view.findViewById(R.id.imageView) ;
            // Every cell shares the one listener below, which finds its item through the tag
            // rather than through a position.
            view.setOnClickListener(click);
            holder.nameText = (TextView) view.findViewById(R.id.nameText) ;
            holder.vipPriceText = (TextView) view.findViewById(R.id.vipPriceText) ;
            holder.bidPriceText = (TextView) view.findViewById(R.id.bidPriceText) ;
            view.setTag(holder);
        }else{
            holder = (MyViewHolder) view.getTag();
        }
        GoodBean bean = list.get(i) ;
        // Reassigned on every bind because a recycled cell may have shown a different item before.
        holder.bean = bean ;
        ImageUtil.load(activity,holder.imageView,bean.getImg_url());
        holder.nameText.setText(bean.getTitle());
        Util.genBidPriceText(activity,holder.bidPriceText,bean.getBid_price());
        Util.genVidPriceText(activity,holder.vipPriceText,bean.getVip_price());
        return view;
    }

    private class MyViewHolder{
        SimpleDraweeView imageView ;
        TextView nameText ;
        TextView vipPriceText ;
        TextView bidPriceText ;
        GoodBean bean ;
    }



    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.itemView :
                    // The cast relies on the clicked view being a cell from getView, whose tag is
                    // a MyViewHolder.
                    MyViewHolder holder = (MyViewHolder)view.getTag() ;
                    Intent it = new Intent(activity,GoodDetailActivity.class) ;
                    it.putExtra("bean",holder.bean) ;
                    activity.startActivity(it);
                    break;
            }
        }
    };
}
