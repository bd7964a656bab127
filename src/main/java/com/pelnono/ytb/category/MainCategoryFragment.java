/*
 * Shows the category tree as a list of top-level categories beside a ViewPager that has one
 * CateLelel1Fragment per category. loadData fetches the tree and fills levelList. It marks the
 * first category selected and rebuilds the pager pages in the same order, passing each fragment
 * its CateLevelBean as the "bean" argument. Tapping a row marks its bean selected, clears the flag
 * on every other bean, redraws the list and moves the pager to that bean's index. The search icon
 * opens the search screen; the message and cart icons open their screens only when the user is
 * logged in.
 */
package com.pelnono.ytb.category;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.BaseFragment;
import com.pelnono.ytb.BaseProgressFragment;
import com.pelnono.ytb.R;
import com.pelnono.ytb.buy.ShopCartActivity;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.message.MessageCentreActivity;
import com.pelnono.ytb.search.SearchGoodActivity;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.ImageUtil;
import com.pelnono.ytb.utils.Util;
import com.pelnono.ytb.widget.RankViewPagerAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 分类
 */
public class MainCategoryFragment extends BaseProgressFragment {
    private ViewPager viewPager;
    private RankViewPagerAdapter adapter;
    /**
     * Pages for the pager. RankViewPagerAdapter is given this list and is told of changes through
     * notifyDataSetChanged, so the list is cleared and refilled in place.
     */
    private ArrayList<BaseFragment> list=new ArrayList<>();
    private View view;

    /**
     * Top-level categories. The list adapter reads its rows from here, and the selection lives in
     * each bean's selected flag.
     */
    private ArrayList<CateLevelBean> levelList=new ArrayList<>();
    private CateAdapter level1Adapter= new CateAdapter();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_main_category,null);
        baseInit(view);
        initView();
        return view;
    }

    private void initView() {
        ListView cateRecyclerView= (ListView) view.findViewById(R.id.cateRecyclerView);

        cateRecyclerView.setAdapter(level1Adapter);
        viewPager= (ViewPager) view.findViewById(R.id.viewPager);
        adapter= new RankViewPagerAdapter(getActivity(),getChildFragmentManager(),list);
        viewPager.setAdapter(adapter);

        view.findViewById(R.id.searchLay).setOnClickListener(this);
        view.findViewById(R.id.messageIcon).setOnClickListener(this);
        view.findViewById(R.id.shopcartIcon).setOnClickListener(this);

        loadData();
    }

    @Override
    protected void loadData() {
        // Loads the category tree. A failed request shows the error state with its retry button.
        Http.goodsGet_classify(new Callback<GoodsGetClassifyResponse>() {
            @Override
            public void onResponse(Call<GoodsGetClassifyResponse> call, Response<GoodsGetClassifyResponse> response) {
                if (response.code()== 200) {
                    // Only an HTTP 200 with a head code of 200 or below replaces the data. Head
                    // code 207 asks for a new login, and any other head code leaves the screen
                    // unchanged.
                    if (response.body().getHead().getCode() <= 200) {

                        levelList.clear();
                        levelList.addAll(response.body().getBody());

                        /**
                         * 默认第一项选中
                         */
                        if (levelList.size() > 0) {
                            levelList.get(0).setSelected(true);
                        }
                        level1Adapter.notifyDataSetChanged();


                        list.clear();
                        // One page per category, built in levelList order, so page i shows
                        // category i. With three categories the pager gets fragments at indices 0,
                        // 1 and 2.
                        for(int i=0;i<levelList.size();i++){
                            CateLelel1Fragment fragment= new CateLelel1Fragment();
                            Bundle b= new Bundle();
                            // Storing the bean by serialization needs CateLevelBean to be
                            // Serializable; the fragment reads it back in its own initView.
                            b.putSerializable("bean",levelList.get(i));
                            fragment.setArguments(b);
                            list.add(fragment);
                        }
                        adapter.notifyDataSetChanged();
                        showContent();
                    }else if(response.body().getHead().getCode()== 207){
                        Util.reLogin(getActivity());
                    }
                }else{
                    showError();
                }
            }

            @Override
            public void onFailure(Call<GoodsGetClassifyResponse> call, Throwable t) {
                showError();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent it;
        switch (view.getId()){
            case R.id.searchLay:
                it = new Intent(getActivity(), SearchGoodActivity.class);
                startActivity(it);
                break;
            case R.id.shopcartIcon:

                if(Util.isLogon()){
                    it = new Intent(getActivity(), ShopCartActivity.class);
                    startActivity(it);
                }else {
                    GToast.showS("请先登录账号");
                }

                break;
            case R.id.messageIcon:

                if(Util.isLogon()){
                    it = new Intent(getActivity(), MessageCentreActivity.class);
                    startActivity(it);
                }else {
                    GToast.showS("请先登录账号");
                }

                break;
            case R.id.itemView:
                CateHolder holder= (CateHolder) view.getTag();
                // The tapped row's bean is flagged first, then setItemSelect clears the flag on
                // all the others, so exactly one bean stays selected.
                holder.bean.setSelected(true);
                setItemSelect(holder.bean);
                break;
        }
    }

    private void setItemSelect(CateLevelBean bean){
        for(int i=0;i<levelList.size();i++){
            // Comparison is by reference, so only the bean from the tapped row keeps its flag.
            if(bean!=levelList.get(i)){
                levelList.get(i).setSelected(false);
            }
        }
        level1Adapter.notifyDataSetChanged();

        // CateLevelBean does not override equals, so indexOf finds the bean by reference. Its list
        // index is also its page index.
        int i= levelList.indexOf(bean);
        viewPager.setCurrentItem(i);
    }

    private class CateHolder {
        SimpleDraweeView itemImage;
        TextView itemText;
        CateLevelBean bean;
    }


    private class CateAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return levelList.size();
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
            CateHolder holder=null;
            // Rows are recycled. A new view stores its holder as its tag and gets the fragment as
            // its click listener; a reused view returns that holder. Either way, onClick can read
            // the row's bean from the tag.
            if(view==null){
                holder=new CateHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_main_category, null);
                view.setOnClickListener(MainCategoryFragment.this);
                holder.itemImage= (SimpleDraweeView) view.findViewById(R.id.itemImage);
                holder.itemText= (TextView) view.findViewById(R.id.itemText);
                view.setTag(holder);
            }else {
                holder= (CateHolder) view.getTag();
            }
            // The holder's bean is reassigned on every call, so a recycled row reports the
            // category it now shows.
            holder.bean=levelList.get(i);
            String item=levelList.get(i).getName();
            boolean select=levelList.get(i).isSelected();
            holder.itemText.setSelected(select);
            holder.itemText.setText(item);
            // A selected row shows imgurl_select and the others show imgurl; the text view's
            // selected state follows the same flag.
            if(select){
                ImageUtil.load(getActivity(),holder.itemImage,levelList.get(i).getImgurl_select());
            }else {
                ImageUtil.load(getActivity(),holder.itemImage,levelList.get(i).getImgurl());
            }

            return view;
        }
    }
}
