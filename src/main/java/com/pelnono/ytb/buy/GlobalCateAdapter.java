/*
 * Feeds category entries to the five-column grid. Each row shows the category's name and image,
 * and keeps its CateLevelBean on the GlobalHolder so that holder's own click listener can open the
 * matching detail page.
 */
package com.pelnono.ytb.buy;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnono.ytb.R;
import com.pelnono.ytb.category.CateLevelBean;
import com.pelnono.ytb.utils.ImageUtil;

import java.util.ArrayList;

public class GlobalCateAdapter extends RecyclerView.Adapter<GlobalHolder> {

    /**
     * This is the same list the activity refills, so the activity calls notifyDataSetChanged after
     * each change.
     */
    private ArrayList<CateLevelBean> list;
    private Activity activity;

    public GlobalCateAdapter(Activity activity, ArrayList<CateLevelBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public GlobalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_global_cate, null);
        GlobalHolder holder = new GlobalHolder(itemView, activity);
        itemView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(GlobalHolder holder, int position) {
        holder.setTextView(list.get(position).getName());
        ImageUtil.load(activity, holder.imageView, list.get(position).getImgurl());
        // Set on every bind so that a reused holder opens the category it now shows.
        holder.bean = list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
