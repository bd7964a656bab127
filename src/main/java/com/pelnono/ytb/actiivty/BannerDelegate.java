/*
 * Fills a SliderLayout with one MySliderView per advertisement and routes each tap by the
 * advertisement's type. attachView clears the old slides, adds the new ones, and hides both slider
 * and indicator when the list is empty. The activity passed in is kept so that doSkip can start
 * the target screens from it. Types 1 to 5 each open a different screen, and any other type does
 * nothing.
 */
package com.pelnono.ytb.actiivty;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.pelnono.ytb.WebViewActivity;
import com.pelnono.ytb.bean.AdvertisementBean;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.good.GoodDetailActivity;
import com.pelnono.ytb.widget.MySliderView;

import java.util.List;

public class BannerDelegate{
    private Activity activity;
    /**
     * images must be non-null. An empty list still clears the old slides before hiding the views.
     */
    public void attachView(Activity activity, SliderLayout slider, PagerIndicator indicator, List<AdvertisementBean> images){
        this.activity = activity;
        slider.removeAllSliders();
        for (int i = 0; i < images.size(); i++) {
            // The bean is final so each slide's click listener captures its own advertisement.
            final AdvertisementBean bean = images.get(i);
            final String pic = images.get(i).getImgurl();
            MySliderView textSliderView = new MySliderView(activity);
            textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    doSkip(bean);
                }
            });
            textSliderView.image(pic).setScaleType(BaseSliderView.ScaleType.Fit);
            slider.addSlider(textSliderView);
        }
        if (images.size() == 0) {
            indicator.setVisibility(View.GONE);
            slider.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            slider.setVisibility(View.VISIBLE);
        }

    }

    private void doSkip(AdvertisementBean bean){
        // Type 1 opens the promotion screen with activity_id. Type 2 opens the category screen
        // with activity_id and classify_id, under the key "classify_id" with two s's.
        if(bean.getType()==1){
            Intent it = new Intent(activity, ActActivity.class);
            it.putExtra("activity_id", bean.getActivity_id());
            activity.startActivity(it);
        }else if(bean.getType()==2){
            Intent it = new Intent(activity, ActCateActivty.class);
            it.putExtra("activity_id", bean.getActivity_id());
            it.putExtra("classify_id", bean.getClassify_id());
            activity.startActivity(it);
        }else if(bean.getType()==3){
            Intent it = new Intent(activity, WebViewActivity.class);
            it.putExtra("url", bean.getUrl());
            activity.startActivity(it);
        }else if(bean.getType()==4){
            Intent it = new Intent(activity, GoodDetailActivity.class);
            GoodBean goodBean = new GoodBean();
            goodBean.setId(bean.getGoods_id());
            it.putExtra("bean", goodBean);
            activity.startActivity(it);
        }else if(bean.getType()==5){
            Intent it = new Intent(activity, WebViewActivity.class);
            it.putExtra("url", "http://shop.example/index.php/ComUtil/Goods/show_bulletin_detail?id="+bean.getBulletin_id());
            activity.startActivity(it);
        }
    }
}
