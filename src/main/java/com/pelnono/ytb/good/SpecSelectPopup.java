/*
 * Shows a full-screen popup anchored at the bottom where the user picks one option per product
 * attribute and a quantity, and reports the result through EventBus. The constructor builds
 * values, the comma-joined ids of the preselected options. show() inflates the layout, fills the
 * title, prices and image from bodyBean, and lists each attribute in a RecyclerView whose rows
 * each hold an AutoFitViewGroup of options. Tapping an option builds a candidate id string with
 * createValues and accepts it only if hasStock finds a matching stock entry with units left;
 * updatePrice then rebuilds values and copies that entry's prices into bodyBean. show() must run
 * before onClick or updatePrice, because it assigns the text views they write to.
 */
package com.pelnono.ytb.good;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.williamchik.AutoFitViewGroup;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.AttributeBean;
import com.pelnono.ytb.event.AddShopCarEvent;
import com.pelnono.ytb.event.BuyEvent;
import com.pelnono.ytb.event.SpecSelectEvent;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.ImageUtil;
import com.pelnono.ytb.utils.Util;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SpecSelectPopup extends PopupWindow implements View.OnClickListener {
    /**
     * Values for flag; they choose the action button's label and which event it posts.
     */
    public static final int FALG_ADD_SHOPCART = 0;
    public static final int FALG_BUY = 1;
    /**
     * Quantity the user has chosen; it starts at 1, and the reduce button never takes it below 1.
     */
    private int num = 1;
    private int flag = FALG_ADD_SHOPCART;//标志 0为加入购物车 1为购买
    /**
     * Ids of the currently selected options, joined by commas in attribute order, for example
     * "12,40"; it is compared by exact string equality against each stock entry's values.
     */
    private String values;
    private Activity activity;
    private GoodsDetailResponse.BodyBean bodyBean;
    private TextView titleText;
    private TextView bidPriceText;
    private TextView vipPriceText;
    private TextView numText;
    private SimpleDraweeView imageView;
    private ItemAdapter itemAdapter;
    private List<AttributeBean> list;


    /**
     * Computes values right away, so the preselected options in list decide the starting selection
     * before show() runs.
     */
    public SpecSelectPopup(Activity activity, List<AttributeBean> list, GoodsDetailResponse.BodyBean bodyBean, int flag) {
        this.activity = activity;
        this.list = list;
        this.bodyBean=bodyBean;
        this.flag=flag;
        getValues();
    }

    /**
     * Must be called once before any click arrives, because onClick and updatePrice use numText,
     * bidPriceText and vipPriceText, which are assigned here.
     */
    public void show() {
        //实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //设置弹出窗体外部可点击
        this.setOutsideTouchable(true);
        // Sizing the window to the whole display lets the transparent background cover the screen
        // while the content sits at the bottom.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        this.setWidth(width);
        this.setHeight(height);
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_spec_select, null);
        // Clicks on the root view go through onClick, where the id view and closeImage both
        // dismiss the popup.
        view.setOnClickListener(this);
        titleText = (TextView) view.findViewById(R.id.titleText);
        titleText.setText(bodyBean.getTitle());
        bidPriceText= (TextView) view.findViewById(R.id.bidPriceText);
        vipPriceText= (TextView) view.findViewById(R.id.vipPriceText);
        Util.genBidPriceText(activity,bidPriceText,bodyBean.getBid_price());
        if(bodyBean.getVip_price()>0){
            Util.genVidPriceText(activity,vipPriceText,bodyBean.getVip_price());
            vipPriceText.setVisibility(View.VISIBLE);

        }else{
            vipPriceText.setVisibility(View.GONE);

        }
        imageView = (SimpleDraweeView) view.findViewById(R.id.imageView);
        if(bodyBean.getIamges()!=null&&bodyBean.getIamges().size()>0){
            ImageUtil.load(activity,imageView,bodyBean.getIamges().get(0).getImg_url());
        }

        view.findViewById(R.id.closeImage).setOnClickListener(this);
        view.findViewById(R.id.reduceView).setOnClickListener(this);
        view.findViewById(R.id.addView).setOnClickListener(this);
        TextView addShopCar= (TextView) view.findViewById(R.id.addShopCar);
        if(flag==FALG_ADD_SHOPCART){
            addShopCar.setText("加入购物车");
        }else if(flag==FALG_BUY){
            addShopCar.setText("购买");
        }
        addShopCar.setOnClickListener(this);
        numText = (TextView) view.findViewById(R.id.numText);
        numText.setText("" + num);
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.listView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        listView.setLayoutManager(linearLayoutManager);
        itemAdapter = new ItemAdapter();
        listView.setAdapter(itemAdapter);
        this.setContentView(view);
        // Every dismissal, whether by close, outside touch or the action button, posts the current
        // quantity.
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                GLog.e("ok","setOnDismissListener");
                EventBus.getDefault().post(new SpecSelectEvent(num));
            }
        });

        this.showAtLocation(this.getContentView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addShopCar:
                // Dismissing first lets the SpecSelectEvent from onDismiss set the quantity before
                // the action event; BuyEvent carries none.
                dismiss();
                if(flag==FALG_ADD_SHOPCART){
                    EventBus.getDefault().post(new AddShopCarEvent(num,true));
                }else if(flag==FALG_BUY){
                    EventBus.getDefault().post(new BuyEvent(true));
                }
                break;
            case R.id.reduceView:
                // Keeps the quantity at least 1; a tap at 1 is ignored and numText is left as it
                // is.
                if (num > 1) {
                    num--;
                    numText.setText("" + num);
                }
                break;
            case R.id.addView:
                // Group-type goods are limited to one per order, so the increase is refused with a
                // toast and num stays unchanged.
                if(bodyBean.getType()==Constant.GOOD_TYPE_GROUP){
                    GToast.showS("订单最大购买数量为1，可重复购买~");
                }else{
                    num++;
                    numText.setText("" + num);
                }
                break;
            case R.id.view:
            case R.id.closeImage:
                dismiss();
                break;
        }
    }

    /**
     * Shows one row per AttributeBean in list, with a heading and its options. Each bind creates a
     * new AttributeAdapter, so option views are rebuilt whenever a row is rebound.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_good_attributes, null);
            ItemHolder holder = new ItemHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            AttributeAdapter attributeAdapter = new AttributeAdapter(list.get(position).getAttribute_option());
            holder.attributeList.setAdapter(attributeAdapter);
            holder.textView.setText("选择" + list.get(position).getName());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * bean is set on every bind and read back by the click listener through the view's tag, which
     * links a tapped view to its option.
     */
    private class AttributeHolder extends AutoFitViewGroup.ViewHolder {
        public RadioButton radioButton;
        private AttributeBean.AttributeOptionBean bean;
        public AttributeHolder(View itemView) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(R.id.radioButton);
        }
    }

    /**
     * Replaces the id at position index in values and joins the ids again, without changing the
     * field itself. For example, with values "3,7,9", index 1 and value "8", the result is
     * "3,8,9". index must be within the number of ids in values.
     */
    public String createValues(int index,String value){
        String str="";
        String[] arr=values.split(",");
        arr[index]=value;
        for (int i = 0; i < arr.length; i++) {
            if (i == arr.length - 1) {
                str+=arr[i];
            }else{
                str+=arr[i]+",";
            }
        }
        GLog.e("ok createValues",str);
        return str;
    }

    /**
     * Lays out the options of a single attribute. Its list shadows the popup's list, so in here
     * list means this attribute's options only.
     */
    private class AttributeAdapter extends AutoFitViewGroup.Adapter<AutoFitViewGroup.ViewHolder> {
        private List<AttributeBean.AttributeOptionBean> list;

        public AttributeAdapter(List<AttributeBean.AttributeOptionBean> list) {
            this.list = list;
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index;
                switch (view.getId()) {
                    case R.id.attributeView:
                        AttributeHolder holder = (AttributeHolder) view.getTag();
                        // Stays -1 if the option's attribute id matches no entry in
                        // bodyBean.getAttribute(). For example, with attributes A (2 options), B
                        // (0 options) and C (3 options), an option of C is found at i=2 while slot
                        // is 1, so index becomes 1.
                        index = -1;
                        // An attribute without options has no id in values, so it takes no slot.
                        for(int i=0,slot=0;i<bodyBean.getAttribute().size();i++){
                            if(holder.bean.getAttribute_id().equals(bodyBean.getAttribute().get(i).getId())){
                                index=slot;
                            }
                            if(bodyBean.getAttribute().get(i).getAttribute_option().size()>0){
                                slot++;
                            }
                        }
                        GLog.e("attributeView ok","index : " + index+"  holder.bean:"+holder.bean.getId());
                        // values holds one id per attribute with options, in the same order as
                        // bodyBean.getAttribute(), for index to pick the right slot. Only the
                        // candidate string is built here; the selection stays unchanged until the
                        // stock check passes.
                        String values= createValues(index,holder.bean.getId());
                        // A combination with no stock entry, or with zero units, is rejected, and
                        // the earlier choice stays checked.
                        if(hasStock(values)){
                            // Clears only this attribute's options, so the options within one
                            // attribute work like radio buttons while other attributes keep their
                            // choices.
                            for (AttributeBean.AttributeOptionBean bean:list){
                                bean.setSelected(false);
                            }
                            holder.bean.setSelected(true);
                           notifyDataSetChanged();
                            // Must come after setSelected, since updatePrice rebuilds values from
                            // the selected flags.
                            updatePrice();
                        }else{
                            GToast.showS("没有该规格的商品~");
                        }
                        break;
                }
            }
        };

        @Override
        public AutoFitViewGroup.ViewHolder onCreateViewHolder() {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_good_attribute, null);
            view.setOnClickListener(clickListener);
            AttributeHolder holder = new AttributeHolder(view);
            // The tag lets clickListener recover the holder, and through it the bound option, from
            // the clicked view.
            view.setTag(holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(AutoFitViewGroup.ViewHolder holder, int position) {
            AttributeHolder attributeHolder = (AttributeHolder) holder;
            attributeHolder.bean = list.get(position);
            attributeHolder.radioButton.setText(list.get(position).getValue());
            attributeHolder.radioButton.setChecked(list.get(position).isSelected());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        TextView textView;
        AutoFitViewGroup attributeList;

        public ItemHolder(View itemView) {
            super(itemView);
            attributeList = (AutoFitViewGroup) itemView.findViewById(R.id.attributeList);
            textView = (TextView) itemView.findViewById(R.id.textView);
        }
    }

    /**
     * Returns false when there is no stock list, or when no entry's values string equals the given
     * one exactly. The order of ids matters, so "3,8" does not match "8,3".
     */
    private boolean hasStock(String string){
        boolean inStock=false;
        if(bodyBean.getStock()!=null){
            for(int i=0;i<bodyBean.getStock().size();i++){
                // Every entry is scanned even after a hit; a matching entry with stock_num above 0
                // is enough to return true.
                if(bodyBean.getStock().get(i).getValues().equals(string)){
                    if(bodyBean.getStock().get(i).getStock_num()>0){
                        inStock=true;
                    }
                    GLog.e("values : ",string+" : "+bodyBean.getStock().get(i).getId()+" stock : "+bodyBean.getStock().get(i).getStock_num());
                }
            }
        }
        return inStock;
    }

    /**
     * Walks list in order and appends the id of each selected option. Attributes with none
     * selected add nothing, so a partly selected product gives a shorter string. With nothing
     * selected, values stays "".
     */
    private void getValues(){
        values="";
        if(list!=null){
            for(int i=0;i<list.size();i++){
                if(list.get(i)!=null){
                    for(int k=0;k<list.get(i).getAttribute_option().size();k++){
                        AttributeBean.AttributeOptionBean optionBean=list.get(i).getAttribute_option().get(k);
                        if(optionBean!=null&&optionBean.isSelected()){
                            values+=optionBean.getId()+",";
                        }
                    }
                }
            }
        }
        // Removes the separator left after the last id, for example "12,40," becomes "12,40".
        if (values.endsWith(",")) {
            values=values.substring(0,values.length()-1);
        }
    }

    /**
     * Refreshes values from the current selection, then shows the prices of the matching stock
     * entry.
     */
    private void updatePrice(){
       this.getValues();
        if(bodyBean.getStock()!=null){
            for(int i=0;i<bodyBean.getStock().size();i++){
                // If no entry matches, bodyBean keeps its earlier prices, and those are shown
                // again.
                if(bodyBean.getStock().get(i).getValues().equals(values)){
                    GLog.e("values : ",values);
                    // Writes into the shared bodyBean, so later readers of it see the price of the
                    // chosen combination; if several entries match, the last one wins.
                    bodyBean.setBid_price(bodyBean.getStock().get(i).getBid_price());
                    bodyBean.setVip_price(bodyBean.getStock().get(i).getVip_price());
                }
            }
        }
        Util.genBidPriceText(activity,bidPriceText,bodyBean.getBid_price());
        // A VIP price of zero or less hides the VIP line, the same rule show() applies.
        if(bodyBean.getVip_price()>0){
            Util.genVidPriceText(activity,vipPriceText,bodyBean.getVip_price());
            vipPriceText.setVisibility(View.VISIBLE);
        }else{
            vipPriceText.setVisibility(View.GONE);
        }
    }
}
