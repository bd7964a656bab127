/*
 * Runs a goods filter bar: price and time sort toggles, a category popup, and an area-then-store
 * popup, all served by one click listener that dispatches on view id. Each filter change rebuilds
 * the sort field, the sort order, and the selected category and store ids from view selection
 * states and bean flags. It then posts them in a GoodFilterEvent on the default EventBus.
 * attachView must be called first, since it finds the views and creates the adapters that the
 * setters and the listener use. The shown store list is always the store list of the selected
 * area.
 */
package com.pelnono.ytb.delegate;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.AreaFilterBean;
import com.pelnono.ytb.bean.ClassifyFilterBean;
import com.pelnono.ytb.event.GoodFilterEvent;
import com.pelnono.ytb.utils.GLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GoodsFilterDelegate {

    private Activity activity;

    private View priceLay, timeLay, typeLay;
    private TextView priceText, timeText, shopText;
    private ImageView priceImage, timeImage;
    /**
     * At most one of the two popups is made visible by the listener. loadingLay is shown by
     * showLoading.
     */
    private View shopPopLay, filterPopLay, loadingLay;
    private ClassifyAdapter classifyAdapter;
    private AreaAdapter areaApapter;
    private ShopAdapter shopAdapter;

    private ArrayList<AreaFilterBean> areaFilterList = new ArrayList<>();
    private ArrayList<ClassifyFilterBean> classifyFilterList = new ArrayList<>();
    /**
     * This is the selected area's own store list, not a copy, so flags set through store rows land
     * on beans inside areaFilterList, which genStoreString reads.
     */
    private List<AreaFilterBean.StoreBean> shopFilterList = new ArrayList<>();

    /**
     * Serves both the bar buttons and the list rows; rows hand over their holder through the view
     * tag.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.priceLay:

                    shopPopLay.setVisibility(View.GONE);
                    filterPopLay.setVisibility(View.GONE);

                    timeText.setTextColor(activity.getResources().getColor(R.color.text_444444));
                    priceText.setTextColor(activity.getResources().getColor(R.color.color_red));

                    // The first tap on price selects it and clears both arrows, which means format
                    // null. Later taps flip priceImage, which genFormat turns into "asc". Taps in
                    // a row give null, then asc, then null.
                    if (!priceLay.isSelected()) {
                        priceLay.setSelected(true);
                        timeLay.setSelected(false);
                        priceImage.setSelected(false);
                        timeImage.setSelected(false);
                    } else {
                        priceImage.setSelected(!priceImage.isSelected());
                    }

                    postFilterEvent();

                    break;

                case R.id.timeLay:

                    shopPopLay.setVisibility(View.GONE);
                    filterPopLay.setVisibility(View.GONE);

                    priceText.setTextColor(activity.getResources().getColor(R.color.text_444444));
                    timeText.setTextColor(activity.getResources().getColor(R.color.color_red));

                    // Mirrors the price case, so price and time sorting exclude each other.
                    if (!timeLay.isSelected()) {
                        timeLay.setSelected(true);
                        priceLay.setSelected(false);
                        priceImage.setSelected(false);
                        timeImage.setSelected(false);
                    } else {
                        timeImage.setSelected(!timeImage.isSelected());
                    }
                    postFilterEvent();

                    break;

                // Only opens the category popup; no event is posted until a category is tapped.
                case R.id.typeLay:

                    shopPopLay.setVisibility(View.GONE);
                    filterPopLay.setVisibility(View.VISIBLE);

                    break;

                case R.id.shopText:

                    shopPopLay.setVisibility(View.VISIBLE);
                    filterPopLay.setVisibility(View.GONE);

                    break;

                // Single-select over areas: marks the tapped area and switches the store list to
                // its stores. No event is posted, and store flags in other areas are left as they
                // are.
                case R.id.areaFilterView:
                    AreaHolder areaHolder = (AreaHolder) view.getTag();

                    for (AreaFilterBean bean : areaFilterList) {
                        bean.setSelected(false);
                    }
                    areaHolder.bean.setSelected(true);
                    shopFilterList = areaHolder.bean.getStore();

                    shopAdapter.notifyDataSetChanged();
                    areaApapter.notifyDataSetChanged();

                    break;

                case R.id.classifyFilterView:
                    ClassifyHolder cateHolder = (ClassifyHolder) view.getTag();

                    // Clearing every flag first keeps at most one category selected.
                    for (ClassifyFilterBean bean : classifyFilterList) {
                        bean.setSelected(0);
                    }
                    // The row image's state comes from the last bind, which mirrored the bean
                    // flag, so tapping the selected category clears the choice instead.
                    if (!cateHolder.imageView.isSelected()) {
                        cateHolder.bean.setSelected(1);
                    }

                    classifyAdapter.notifyDataSetChanged();


                    filterPopLay.setVisibility(View.GONE);
                    showLoading(true);
                    postFilterEvent();

                    break;

                case R.id.shopFilterView:
                    ShopHolder shopHolder = (ShopHolder) view.getTag();

                    // Clears store flags across every area, not only the shown one, so at most one
                    // store is selected overall.
                    for (AreaFilterBean bean : areaFilterList) {
                        for (AreaFilterBean.StoreBean shop : bean.getStore()) {
                            shop.setSelected(0);
                        }
                    }

                    if (!shopHolder.imageView.isSelected()) {
                        shopHolder.bean.setSelected(1);
                    }

                    shopAdapter.notifyDataSetChanged();

                    shopPopLay.setVisibility(View.GONE);
                    showLoading(true);
                    postFilterEvent();

                    break;
            }
        }
    };
    /**
     * Filled by genSort and genFormat just before each post.
     */
    private String sort = null, format = null;


    public GoodsFilterDelegate() {
    }

    public void attachView(Activity activity, View view) {
        this.activity = activity;
        init(view);
    }

    /**
     * Needs attachView first, since classifyAdapter is created there.
     */
    public void setClassifyFilterList(ArrayList<ClassifyFilterBean> classifyFilterList) {
        this.classifyFilterList = classifyFilterList;
        classifyAdapter.notifyDataSetChanged();
    }

    /**
     * The first area is pre-selected and its stores shown. A null or empty list leaves the shop
     * list unchanged, and a null one is kept as no areas.
     */
    public void setAreaFilterList(ArrayList<AreaFilterBean> areaFilterList) {
        this.areaFilterList = areaFilterList != null ? areaFilterList : new ArrayList<AreaFilterBean>();
        if (areaFilterList != null && areaFilterList.size() > 0) {
            // Only the first area's flag is set; any flags the other beans already carry are kept.
            areaFilterList.get(0).setSelected(true);
            shopFilterList = areaFilterList.get(0).getStore();
        }
        areaApapter.notifyDataSetChanged();
        shopAdapter.notifyDataSetChanged();
    }

    /**
     * Nothing in this class hides loadingLay, so showLoading(false) must come from the caller.
     */
    public void showLoading(boolean b) {
        if (b) {
            loadingLay.setVisibility(View.VISIBLE);
        } else {
            loadingLay.setVisibility(View.GONE);
        }
    }

    private void init(View view) {
        priceLay = view.findViewById(R.id.priceLay);
        priceLay.setOnClickListener(click);
        timeLay = view.findViewById(R.id.timeLay);
        timeLay.setOnClickListener(click);
        typeLay = view.findViewById(R.id.typeLay);
        typeLay.setOnClickListener(click);
        priceText = (TextView) view.findViewById(R.id.priceText);
        timeText = (TextView) view.findViewById(R.id.timeText);
        shopText = (TextView) view.findViewById(R.id.shopText);
        shopText.setOnClickListener(click);
        priceImage = (ImageView) view.findViewById(R.id.priceImage);
        timeImage = (ImageView) view.findViewById(R.id.timeImage);
        shopPopLay = view.findViewById(R.id.shopPopLay);
        // Both popups start hidden, so isFilterPopShowing is false until a bar button is tapped.
        shopPopLay.setVisibility(View.GONE);
        filterPopLay = view.findViewById(R.id.filterPopLay);
        filterPopLay.setVisibility(View.GONE);
        loadingLay = view.findViewById(R.id.loadingLay);

        RecyclerView classifyListView = (RecyclerView) view.findViewById(R.id.classifyListView);
        LinearLayoutManager classManager = new LinearLayoutManager(activity);
        classifyListView.setLayoutManager(classManager);
        classifyAdapter = new ClassifyAdapter();
        classifyListView.setAdapter(classifyAdapter);

        RecyclerView areaListView = (RecyclerView) view.findViewById(R.id.areaListView);
        LinearLayoutManager areaManager = new LinearLayoutManager(activity);
        areaListView.setLayoutManager(areaManager);
        areaApapter = new AreaAdapter();
        areaListView.setAdapter(areaApapter);

        RecyclerView shopListView = (RecyclerView) view.findViewById(R.id.shopListView);
        LinearLayoutManager shopManager = new LinearLayoutManager(activity);
        shopListView.setLayoutManager(shopManager);
        shopAdapter = new ShopAdapter();
        shopListView.setAdapter(shopAdapter);
    }

    private void postFilterEvent() {
        // genSort must run first, because genFormat branches on the sort it sets.
        genSort();
        genFormat();
        EventBus.getDefault().post(new GoodFilterEvent(sort, format, genClassString(), genStoreString()));
    }


    private void genSort() {
        // Price wins if both layouts are selected, though the click cases only ever leave one
        // selected.
        if (priceLay.isSelected()) {
            sort = "s.bid_price";
        } else if (timeLay.isSelected()) {
            sort = "g.addtime";
        } else {
            sort = null;
        }
    }

    /**
     * Format is either "asc" or null; null leaves the order to the event's receiver.
     */
    private void genFormat() {
        if (sort == null) {
            format = null;
        } else if ("s.bid_price".equals(sort)) {
            if (priceImage.isSelected()) {
                format = "asc";
            } else {
                format = null;
            }
        } else if ("g.addtime".equals(sort)) {
            if (timeImage.isSelected()) {
                format = "asc";
            } else {
                format = null;
            }
        }
    }

    private String genStoreString() {
        String store = "";
        // Walks all areas rather than shopFilterList, so a store picked in one area stays in the
        // filter while another area is shown.
        for (AreaFilterBean bean : areaFilterList) {
            for (AreaFilterBean.StoreBean sBean : bean.getStore()) {
                if(sBean.getSelected() > 0){
                    store += sBean.getId() + ",";
                }
            }
        }
        // Drops the trailing comma. Selected ids 12 and 40 give "12,40", and no selection gives
        // null instead of an empty string.
        if (store.endsWith(",")) {
            store = store.substring(0, store.length() - 1);
        }
        GLog.e("genStoreString",store);
        return TextUtils.isEmpty(store) ? null : store;
    }

    private String genClassString() {
        String cate = "";
        for (ClassifyFilterBean bean : classifyFilterList) {
            if (bean.getSelected() > 0) {
                cate += bean.getClassify_id() + ",";
            }
        }
        // Same joining as the store string: one selected category with id 7 gives "7", and none
        // gives null.
        if (cate.endsWith(",")) {
            cate = cate.substring(0, cate.length() - 1);
        }
        GLog.e("genStoreString",cate);
        return TextUtils.isEmpty(cate) ? null : cate;
    }

    private class ClassifyHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;
        /**
         * Set on bind, so a click acts on the bean now shown in that row.
         */
        ClassifyFilterBean bean;

        public ClassifyHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(click);
            textView = (TextView) itemView.findViewById(R.id.textView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }

        public void setTextView(String text) {
            textView.setText(text);
        }
    }

    private class ClassifyAdapter extends RecyclerView.Adapter<ClassifyHolder> {

        @Override
        public ClassifyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_popup_goodfilter, null);
            view.setOnClickListener(click);
            ClassifyHolder classifyHolder = new ClassifyHolder(view);
            // The listener casts this tag to ClassifyHolder. It matches the row only if the
            // layout's root carries the id R.id.classifyFilterView.
            view.setTag(classifyHolder);

            return classifyHolder;
        }

        @Override
        public void onBindViewHolder(ClassifyHolder holder, int position) {
            holder.setTextView(classifyFilterList.get(position).getName());
            if (classifyFilterList.get(position).getSelected() > 0) {
                holder.imageView.setSelected(true);
            } else {
                holder.imageView.setSelected(false);
            }
            holder.bean = classifyFilterList.get(position);
        }

        @Override
        public int getItemCount() {
            return classifyFilterList.size();
        }
    }

    private class AreaHolder extends RecyclerView.ViewHolder {
        TextView textView;
        AreaFilterBean bean;

        public AreaHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(click);
            textView = (TextView) itemView.findViewById(R.id.textView);
        }

        public void setTextView(String text) {
            textView.setText(text);
        }
    }

    private class AreaAdapter extends RecyclerView.Adapter<AreaHolder> {

        @Override
        public AreaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent without attaching keeps the row layout's own layout
            // params.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_area_filter, parent, false);
            AreaHolder areaHolder = new AreaHolder(view);
            view.setTag(areaHolder);

            return areaHolder;
        }

        @Override
        public void onBindViewHolder(AreaHolder holder, int position) {
            holder.setTextView(areaFilterList.get(position).getName());
            // Area selection is shown through the text view's selected state, not an image.
            holder.textView.setSelected(areaFilterList.get(position).isSelected());
            holder.bean = areaFilterList.get(position);
        }

        @Override
        public int getItemCount() {
            return areaFilterList.size();
        }
    }

    private class ShopHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;
        AreaFilterBean.StoreBean bean;

        public ShopHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(click);
            textView = (TextView) itemView.findViewById(R.id.textView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }

        public void setTextView(String text) {
            textView.setText(text);
        }
    }

    private class ShopAdapter extends RecyclerView.Adapter<ShopHolder> {

        @Override
        public ShopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_shop_filter, parent, false);
            view.setOnClickListener(click);
            ShopHolder shopHolder = new ShopHolder(view);
            view.setTag(shopHolder);
            return shopHolder;
        }

        @Override
        public void onBindViewHolder(ShopHolder holder, int position) {
            holder.setTextView(shopFilterList.get(position).getMerchant_name());
            if (shopFilterList.get(position).getSelected() > 0) {
                holder.imageView.setSelected(true);
            } else {
                holder.imageView.setSelected(false);
            }
            holder.bean = shopFilterList.get(position);
        }

        @Override
        public int getItemCount() {
            return shopFilterList.size();
        }
    }

    public boolean isFilterPopShowing() {
        // INVISIBLE also counts as showing; only GONE means hidden.
        return filterPopLay.getVisibility() != View.GONE || shopPopLay.getVisibility() != View.GONE;
    }

    public void dismissFilterPop() {
        filterPopLay.setVisibility(View.GONE);
        shopPopLay.setVisibility(View.GONE);
    }
}
