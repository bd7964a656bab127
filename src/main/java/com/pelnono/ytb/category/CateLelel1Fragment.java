/*
 * Shows one top-level category, passed in as the serialized "bean" argument, as an optional
 * advertisement image above a three-column grid of its sub-categories. The inner adapter binds
 * each entry of the bean's sub_classify list to a holder. Each item view carries its holder as its
 * tag and has the fragment as its click listener. A tap reads the holder's bean back from the tag
 * and opens CateLv2DetailActivty with that sub-category's classify_id as the "id" extra.
 */
package com.pelnono.ytb.category;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.BaseProgressFragment;
import com.pelnono.ytb.R;
import com.pelnono.ytb.utils.ImageUtil;

public class CateLelel1Fragment extends BaseProgressFragment {
    private View view;
    private CateLevelBean bean;
    private SimpleDraweeView imageView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_cate_level1,null);
        initView();
        return view;
    }

    private void initView() {
        // The argument must be set before the view is created, and MainCategoryFragment puts a
        // CateLevelBean under this key; without it this method throws.
        bean= (CateLevelBean) getArguments().getSerializable("bean");
        RecyclerView recyclerView= (RecyclerView) view.findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(manager);
        MyAdapter adapter= new MyAdapter();
        recyclerView.setAdapter(adapter);
        imageView= (SimpleDraweeView) view.findViewById(R.id.imageView);
        // The banner takes space only when the category has an advertisement; otherwise it is GONE
        // and the grid moves up.
        if(bean.getAdvertisement()!=null){
            imageView.setVisibility(View.VISIBLE);
            ImageUtil.load(getActivity(),imageView,bean.getAdvertisement().getImgurl());
        }else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
           case R.id.itemView:
               // The tag was set to the holder when the view was created, and holder.bean is
               // refreshed on every bind, so it names the sub-category now shown in that cell.
               MyHolder holder= (MyHolder) view.getTag();
               Intent it = new Intent(getActivity(), CateLv2DetailActivty.class);
               it.putExtra("id",holder.bean.getClassify_id());
               startActivity(it);
               break;
        }
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        /**
         * The sub-category last bound to this cell, read back by the fragment's click handler.
         */
        private CateLevelBean bean;
        private SimpleDraweeView imageView;
        private TextView textView;
        public MyHolder(View itemView) {
            super(itemView);
            imageView= (SimpleDraweeView) itemView.findViewById(R.id.imageView);
            textView= (TextView) itemView.findViewById(R.id.textView);
        }
        public void setImageView(String url){
            ImageUtil.load(getActivity(),imageView,url);
        }
        public void setTextView(String text){
            textView.setText(text);
        }
    }

    private class MyAdapter extends RecyclerView.Adapter<MyHolder> {
        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_cate_level1,null);
            view.setOnClickListener(CateLelel1Fragment.this);
            MyHolder holder= new MyHolder(view);
            view.setTag(holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // Position indexes straight into sub_classify, whose size getItemCount reports, so it
            // stays within 0 to size-1.
            holder.setTextView(bean.getSub_classify().get(position).getName());
            holder.setImageView(bean.getSub_classify().get(position).getImgurl());
            holder.bean=bean.getSub_classify().get(position);
        }

        @Override
        public int getItemCount() {
            return bean.getSub_classify().size();
        }
    }
}
