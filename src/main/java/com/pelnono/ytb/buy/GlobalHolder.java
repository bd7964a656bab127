/*
 * Row holder for the category grid. It finds the image and text views once, and when its item view
 * is tapped it opens CateLv2DetailActivty with the bound category's classify id.
 */
package com.pelnono.ytb.buy;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.R;
import com.pelnono.ytb.category.CateLevelBean;
import com.pelnono.ytb.category.CateLv2DetailActivty;

class GlobalHolder extends RecyclerView.ViewHolder {
    SimpleDraweeView imageView;
    TextView textView;
    CateLevelBean bean;

    public GlobalHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        imageView = (SimpleDraweeView) itemView.findViewById(R.id.imageView);
        // The click field is already set here even though it is declared further down, because
        // Java runs field initializers before the constructor body.
        itemView.setOnClickListener(click);
        textView = (TextView) itemView.findViewById(R.id.textView);
    }

    Activity activity;
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Acts only when the tapped view's id is itemView. The bean must already have been
                // set by onBindViewHolder.
                case R.id.itemView:
                    Intent it = new Intent(activity, CateLv2DetailActivty.class);
                    it.putExtra("id", bean.getClassify_id());
                    activity.startActivity(it);
                    break;
            }
        }
    };

    void setTextView(String name) {
        textView.setText(name);
    }
}
