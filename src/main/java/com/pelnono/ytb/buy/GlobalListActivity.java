/*
 * Shows a product list with a pull-to-refresh container, a load-more container, two sort toggles
 * for price and time, and a back button. initView wires the views, fills the list with ten new
 * GoodBean objects so the adapter shows ten rows, and registers this activity as the click
 * listener. onClick only flips the selected state of the sort icons; nothing in this code reorders
 * or reloads the list.
 */
package com.pelnono.ytb.buy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.GoodBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;

public class GlobalListActivity extends BaseProgressActivity {
    private PtrClassicFrameLayout ptrLay;
    private LoadMoreListViewContainer loadMoreLay;
    /**
     * Backs the adapter, whose getCount returns this list's size.
     */
    private ArrayList<GoodBean> list = new ArrayList<>();
    private MyAdapter adapter;
    private View priceLay;
    private View timeLay;
    private ImageView priceImage;
    private ImageView timeImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_list);
        initView();
    }

    private void initView() {
        ListView listView = (ListView) findViewById(R.id.listView);
        ptrLay = (PtrClassicFrameLayout) findViewById(R.id.ptrLay);
        loadMoreLay = (LoadMoreListViewContainer) findViewById(R.id.loadMoreLay);
        ptrLay.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list cannot scroll further up, so a pull in
                // the middle of the list scrolls the list instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        // Ten entries give ten rows.
        for (int i = 0; i < 10; i++) list.add(new GoodBean());
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        priceLay = findViewById(R.id.priceLay);
        priceLay.setOnClickListener(this);
        timeLay = findViewById(R.id.timeLay);
        timeLay.setOnClickListener(this);
        priceImage = (ImageView) findViewById(R.id.priceImage);
        timeImage = (ImageView) findViewById(R.id.timeImage);
        ((TextView) findViewById(R.id.header_title)).setText("全球购");
        findViewById(R.id.header_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.priceLay:
                // Each tap flips the selected state, so two taps return the icon to where it
                // started; the list itself is not touched.
                priceImage.setSelected(!priceImage.isSelected());
                break;
            case R.id.timeLay:
                timeImage.setSelected(!timeImage.isSelected());
                break;
            case R.id.header_back:
                finish();
                break;
        }
    }

    private class MyAdapter extends BaseAdapter {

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

        /**
         * When the ListView passes in a recycled row, that row is reused and its holder is read
         * from the tag; only a new row is inflated. The row is returned without any item data
         * bound to it.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(GlobalListActivity.this).inflate(R.layout.item_global_list_sku, null);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            return view;
        }
    }

    private class ViewHolder {

    }
}
