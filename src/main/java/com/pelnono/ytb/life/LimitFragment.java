/*
 * Shows one time slot's goods as a scrolling list, taking the slot from the "bean" argument that
 * LimitListActivity sets. initView copies the slot's goods into goodList, and the inner adapter
 * binds them row by row through a cached SkuHolder. The fragment is the click listener for every
 * row, and the slot's flag decides what a tap does. An ongoing slot opens GoodDetailActivity for
 * the tapped good, while an upcoming or expired slot only shows a short toast.
 */
package com.pelnono.ytb.life;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.BaseFragment;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.bean.LimitBean;
import com.pelnono.ytb.good.GoodDetailActivity;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.ImageUtil;
import com.pelnono.ytb.utils.Util;

import java.util.ArrayList;

public class LimitFragment extends BaseFragment implements View.OnClickListener{

    private View view ;
    /**
     * Kept after initView so onClick can read the slot's flag.
     */
    private LimitBean limitBean ;
    /**
     * The fragment's own copy of the slot's goods; clearing it before refilling keeps entries from
     * doubling if the view is created again for the same fragment.
     */
    private ArrayList<GoodBean> goodList = new ArrayList<>() ;
    private GoodAdapter goodAdapter ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the root's layout params are not resolved against the
        // container and the view is not attached here.
        view = inflater.inflate(R.layout.fragment_limit,null) ;
        initView();
        return view;
    }

    private void initView() {
        // The arguments must hold a LimitBean under "bean"; without it, getArguments or the bean
        // is null and this line or the next throws a NullPointerException.
        limitBean = (LimitBean)getArguments().getSerializable("bean") ;
        goodList.clear();
        goodList.addAll(limitBean.getGoods());
        ListView goodListView = (ListView)view.findViewById(R.id.goodListView);
        goodAdapter = new GoodAdapter();
        goodListView.setAdapter(goodAdapter);
    }

    private class GoodAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return goodList.size();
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
            SkuHolder holder ;
            // A null view means nothing to recycle: inflate the row, cache its children in a
            // SkuHolder and store that as the tag for later binds.
            if(view == null){
                holder = new SkuHolder() ;
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_main_life_sku, null);
                holder.goodImage = (SimpleDraweeView)view.findViewById(R.id.goodImage) ;
                holder.titleText = (TextView)view.findViewById(R.id.titleText) ;
                holder.bidPriceText = (TextView)view.findViewById(R.id.bidPriceText) ;
                holder.vipPriceText = (TextView)view.findViewById(R.id.vipPriceText) ;
                holder.describeText = (TextView)view.findViewById(R.id.describeText) ;
                holder.skuShopcartIcon = (ImageView)view.findViewById(R.id.skuShopcartIcon) ;
                view.setOnClickListener(LimitFragment.this);
                view.setTag(holder);
            }else{
                holder = (SkuHolder) view.getTag();
            }
            GoodBean goodBean = goodList.get(i) ;
            // Refreshed on every bind so a recycled row carries the good it now shows, which
            // onClick reads back through the tag.
            holder.bean = goodBean ;
            ImageUtil.load(getActivity(),holder.goodImage,goodBean.getImg_url());
            holder.titleText.setText(goodBean.getTitle());
            Util.genBidPriceText(getActivity(),holder.bidPriceText,goodBean.getBid_price());
            // A VIP price of zero or below hides the VIP line, and a positive one shows it.
            // Visibility is set both ways because a recycled row may have been hidden for an
            // earlier good.
            if(goodBean.getVip_price() <= 0){
                holder.vipPriceText.setVisibility(View.GONE);
            }else{
                holder.vipPriceText.setVisibility(View.VISIBLE);
                Util.genVidPriceText(getActivity(),holder.vipPriceText,goodBean.getVip_price());
            }
            holder.describeText.setText(goodBean.getDescribe());
            return view;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.skuView :
                // The flag belongs to the slot, not to the good, so every row in one fragment gets
                // the same outcome; a flag matching none of the three constants does nothing.
                if(limitBean.getFlag() == Constant.LIMIT_DOING){
                    // The cast relies on the tag being the SkuHolder set in getView.
                    SkuHolder skuHolder = (SkuHolder)view.getTag() ;
                    Intent it = new Intent(getActivity(), GoodDetailActivity.class) ;
                    it.putExtra("bean",skuHolder.bean) ;
                    startActivity(it);
                }else if(limitBean.getFlag() == Constant.LIMIT_WILL_DO){
                    GToast.showS("即将开抢，敬请期待~");
                }else if(limitBean.getFlag() == Constant.LIMIT_OUT_DATE){
                    GToast.showS("已过期~");
                }
                break;
        }
    }

    private class SkuHolder{
        SimpleDraweeView goodImage ;
        TextView titleText ;
        TextView bidPriceText ;
        TextView vipPriceText ;
        TextView describeText ;
        ImageView skuShopcartIcon ;
        GoodBean bean ;
    }
}
