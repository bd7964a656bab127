/*
 * Adapter for a list of evaluations, each row showing the reviewer name, text, star count and a
 * horizontal strip of pictures. getView recycles rows through a ViewHolder kept in the view's tag
 * and rebinds every field, giving each row a new PicAdapter for that bean's images. Each PicHolder
 * copies every image URL of its row, so tapping any thumbnail opens PhotoPreview over the whole
 * row's photo set.
 */
package com.pelnono.ytb.good;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.EvaluateBean;
import com.pelnono.ytb.utils.ImageUtil;
import com.pelnono.ytb.widget.XLHRatingBar;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPreview;

public class CommentAdapter extends BaseAdapter {
    private BaseActivity activity;
    /**
     * Kept by reference, not copied, so changes to the caller's list appear once the list view
     * redraws; a null list fails in getCount.
     */
    private ArrayList<EvaluateBean> list;

    public CommentAdapter(BaseActivity activity, ArrayList<EvaluateBean> list){
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are reached by position in getView, so no bean is handed out here.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row is inflated and its views looked up once; the horizontal layout manager is
        // attached only here, because a recycled row keeps the one it already has.
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_good_comment,null);
            holder.listView = (RecyclerView)view.findViewById(R.id.listView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.listView.setLayoutManager(layoutManager);

            holder.contentView = (TextView)view.findViewById(R.id.contentView);
            holder.nameText = (TextView)view.findViewById(R.id.nameText);
            holder.ratingBar = (XLHRatingBar)view.findViewById(R.id.ratingBar);

            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        EvaluateBean bean = list.get(i);
        holder.nameText.setText(bean.getName());
        holder.contentView.setText(bean.getContent());
        holder.ratingBar.setCountSelected(bean.getStar());
        // A fresh adapter is set on every bind, even without images, so a recycled row never keeps
        // the previous bean's pictures; a null image list becomes an empty one.
        if(bean.getImages() != null){
            PicAdapter picAdapter= new PicAdapter(bean.getImages());
            holder.listView.setAdapter(picAdapter);
        }else {
            List<EvaluateBean.ImagesBean> imgs = new ArrayList<>();
            PicAdapter picAdapter= new PicAdapter(imgs);
            holder.listView.setAdapter(picAdapter);
        }

        return view;
    }

    private class ViewHolder{
        RecyclerView listView;
        TextView contentView;
        TextView nameText;
        XLHRatingBar ratingBar;//星级
    }

    private class PicAdapter extends RecyclerView.Adapter<PicHolder>{
        List<EvaluateBean.ImagesBean> list = new ArrayList<>();
        public PicAdapter(List<EvaluateBean.ImagesBean> list){
            this.list = list;
        }

        @Override
        public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.item_good_comment_pic,null);
            PicHolder holder = new PicHolder(itemView,list);
            return holder;
        }

        @Override
        public void onBindViewHolder(PicHolder holder, int position) {
            ImageUtil.load(activity, holder.imageView, list.get(position).getImgurl(),100,100);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    private class PicHolder extends RecyclerView.ViewHolder{
        SimpleDraweeView imageView;

        /**
         * Filled once in the constructor with every image URL of the row, in list order, whichever
         * item this holder shows.
         */
        private ArrayList<String> photos = new ArrayList<>();
        public PicHolder(View v, List<EvaluateBean.ImagesBean> imagesBeen){
            super(v);
            imageView = (SimpleDraweeView)v.findViewById(R.id.imageView);
            // clickListener is a field initializer, so it is assigned before the constructor body
            // runs; the listener reads photos only at click time, after the loop below has filled
            // it.
            imageView.setOnClickListener(clickListener);

            photos.clear();
            for(int i = 0 ; i <imagesBeen.size();i++){
                photos.add(imagesBeen.get(i).getImgurl());
            }

        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the thumbnail registers this listener, so the imageView case is the one
                // reached.
                switch (view.getId()) {
                    case R.id.imageView:
                        PhotoPreview.builder()
                                .setPhotos(photos)
                                .setCurrentItem(0)
                                .start(activity, 0);
                        break;
                }
            }
        };
    }
}
