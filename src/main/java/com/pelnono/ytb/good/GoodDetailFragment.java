/*
 * Detail tab of the goods screen: a nested ViewPager holds three WebViewFargment pages, each
 * loading a URL built from the goods id in the fragment arguments. The radio buttons and the pager
 * stay in sync both ways: a checked radio selects its page, and a selected page checks its radio.
 */
package com.pelnono.ytb.good;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.pelnono.ytb.BaseFragment;
import com.pelnono.ytb.R;
import com.pelnono.ytb.ui.WebViewFargment;
import com.pelnono.ytb.widget.RankViewPagerAdapter;

import java.util.ArrayList;

public class GoodDetailFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,ViewPager.OnPageChangeListener{
    private View view;
    private ViewPager viewPager;
    private ArrayList<BaseFragment> list = new ArrayList<>();
    private RadioButton imageTextRadio;//图文
    private RadioButton specRadio;//规格
    private RadioButton afterSaleRadio;//售后

    private String id;//商品ID

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_good_deatil,null);
        initView();
        return view;
    }

    private void initView(){
        // Requires arguments with "id", as GoodDetailActivity supplies; a missing id is
        // concatenated into each URL as the text "null".
        id = getArguments().getString("id");

        viewPager = (ViewPager)view.findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(3);

        RankViewPagerAdapter adapter = new RankViewPagerAdapter(getActivity(),getChildFragmentManager(),list);
        // list is a field and onCreateView can run again when the view is recreated, so it is
        // emptied before the three pages are added back.
        list.clear();

        WebViewFargment imageTextFragment = new WebViewFargment();
        Bundle b1 = new Bundle();
        // Each page gets its own Bundle; the three URLs differ only in the server path and all end
        // with the goods id.
        b1.putString("url", "http://shop.example/index.php/ComUtil/Goods/show_goods_detail?goods_id="+id);
        imageTextFragment.setArguments(b1);
        WebViewFargment specFragment = new WebViewFargment();
        Bundle b2 = new Bundle();
        b2.putString("url","http://shop.example/index.php/ComUtil/Goods/show_goods_specifications?goods_id="+id);
        specFragment.setArguments(b2);
        WebViewFargment afterSaleFragment = new WebViewFargment();
        Bundle b3 = new Bundle();
        b3.putString("url","http://shop.example/index.php/ComUtil/Goods/show_goods_sale?goods_id="+id);
        afterSaleFragment.setArguments(b3);

        list.add(imageTextFragment);
        list.add(specFragment);
        list.add(afterSaleFragment);
        // The adapter is set only after list holds all three pages and before the radios get
        // listeners, so the page switch triggered below has pages to select.
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        imageTextRadio = (RadioButton)view.findViewById(R.id.imageTextRadio);
        imageTextRadio.setOnCheckedChangeListener(this);
        // Checking after the listener is attached fires onCheckedChanged, which selects page 0.
        imageTextRadio.setChecked(true);
        specRadio = (RadioButton)view.findViewById(R.id.specRadio);
        specRadio.setOnCheckedChangeListener(this);
        afterSaleRadio = (RadioButton)view.findViewById(R.id.afterSaleRadio);
        afterSaleRadio.setOnCheckedChangeListener(this);

    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if(b){
            switch (compoundButton.getId()){
                case R.id.imageTextRadio:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.specRadio:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.afterSaleRadio:
                    viewPager.setCurrentItem(2);
                    break;
            }
        }
    }

    /**
     * Required by OnPageChangeListener; only page selection matters here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
       // Swiping checks the matching radio; its listener then asks for the page already selected,
       // which ends the round trip.
       switch (position){
           case 0:
               imageTextRadio.setChecked(true);
               break;
           case 1:
               specRadio.setChecked(true);
               break;
           case 2:
               afterSaleRadio.setChecked(true);
               break;
       }
    }

    /**
     * Required by the interface; scroll state is not used.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
