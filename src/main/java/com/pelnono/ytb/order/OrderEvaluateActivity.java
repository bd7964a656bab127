/*
 * Shows every good of one order as a tappable list and sends each tap either to evaluation or to
 * after-sale, chosen by the int "flag" extra (FLAG_EVALUATE or FLAG_AFTERSALE). The serialized
 * OrderBean from the "bean" extra is flattened into one goods list before the inner adapter is
 * attached. Each row's ViewHolder carries the good it currently shows, so onClick reads the good
 * back from the tapped view's tag. The same flag decides both how a row is drawn in getView and
 * what onClick does with it.
 */
package com.pelnono.ytb.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.ChildOrderBean;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.bean.OrderBean;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.ImageUtil;

import java.util.ArrayList;

public class OrderEvaluateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order passed in as the "bean" extra; it must be non-null with a non-null store list, because
     * getAllGood and onClick dereference it without checks.
     */
    private OrderBean bean;
    public static final int FLAG_EVALUATE = 0;      // 评价
    public static final int FLAG_AFTERSALE = 1;     // 售后

    private ArrayList<GoodBean> list = new ArrayList<>();
    /**
     * Read once in initView and then read by both getView and onClick, so one activity instance
     * never mixes the two modes.
     */
    private int flag;

    private MyAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_evaluate);
        initView();
    }

    private void initView() {
        // A missing extra falls back to FLAG_EVALUATE. Any other value leaves the header title
        // unset and the action label blank.
        flag = getIntent().getIntExtra("flag", FLAG_EVALUATE);
        if (flag == FLAG_EVALUATE) {
            ((TextView) findViewById(R.id.header_title)).setText("评价订单");
        } else if (flag == FLAG_AFTERSALE) {
            ((TextView) findViewById(R.id.header_title)).setText("售后");
        }
        findViewById(R.id.header_back).setOnClickListener(this);
        // Must run before getAllGood, which walks this bean's stores.
        bean = (OrderBean) getIntent().getSerializableExtra("bean");
        // Fills the list before the adapter exists, so the ListView's first count already covers
        // every good.
        getAllGood();

        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            // Rows get this activity as their click listener when inflated, so this case is
            // reached only if the inflated row root carries the itemView id.
            case R.id.itemView:
                ViewHolder holder = (ViewHolder) view.getTag();
                ChildOrderBean childOrderBean;
                // The state sent on comes from the old order when there is one, otherwise from the
                // first store. It is the same for every good in the list, whichever store that
                // good belongs to.
                if (bean.getOld_order() != null)
                    childOrderBean = bean.getOld_order();
                else
                    childOrderBean = bean.getStore().get(0);
                if (flag == FLAG_EVALUATE) {
                    Intent it = new Intent(this, GoodEvaluateActivity.class);
                    it.putExtra("bean", holder.goodBean);
                    it.putExtra("state",childOrderBean.getState());
                    startActivity(it);
                } else if (flag == FLAG_AFTERSALE) {
                    // Only goods in the allowed state open the form. The processing and denied
                    // states just show a toast ("already in after-sale" and "not supported"), and
                    // any other value does nothing.
                    if (holder.goodBean.getIs_after_sale() == Constant.GOOD_AFTERSALE_ALLOW) {        //未申请售后状态
                        Intent it = new Intent(this, CreateAfterSaleActivity.class);
                        it.putExtra("bean", holder.goodBean);
                        it.putExtra("state",childOrderBean.getState());
                        startActivity(it);
                    }else if(holder.goodBean.getIs_after_sale() == Constant.GOOD_AFTERSALE_DELING){   //申请售后状态
                        GToast.showS("该商品正在售后处理中~");
                    }else if(holder.goodBean.getIs_after_sale() == Constant.GOOD_AFTERSALE_DENY){
                        GToast.showS("该商品不支持售后~");
                    }
                }
                break;
        }
    }

    /**
     * Concatenates each store's detail list in store order, keeping the order inside each store.
     * For example, store 0 with goods A and B and store 1 with good C gives the list [A, B, C].
     * The clear keeps a repeat call from duplicating goods.
     */
    private void getAllGood() {
        list.clear();
        for (int i = 0; i < bean.getStore().size(); i++) {
            for (int k = 0; k < bean.getStore().get(i).getDetail().size(); k++) {
                list.add(bean.getStore().get(i).getDetail().get(k));
            }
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

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // The click listener and tag are set only when a row is first inflated. A recycled row
            // keeps both and is reached through its tag.
            if (view == null) {
                view = LayoutInflater.from(OrderEvaluateActivity.this).inflate(R.layout.item_order_evaluate_goods, null);
                view.setOnClickListener(OrderEvaluateActivity.this);
                holder = new ViewHolder();
                holder.imageView = (SimpleDraweeView) view.findViewById(R.id.imageView);
                holder.titleText = (TextView) view.findViewById(R.id.titleText);
                holder.actionText = (TextView) view.findViewById(R.id.actionText);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Reassigned on every bind, so a recycled row's click always acts on the good it now
            // displays, not the one it was created for.
            holder.goodBean = list.get(i);
            ImageUtil.load(OrderEvaluateActivity.this, holder.imageView, holder.goodBean.getImg_url());
            holder.titleText.setText(holder.goodBean.getTitle());
            if (flag == FLAG_EVALUATE) {
                holder.actionText.setText("评价");
            } else if (flag == FLAG_AFTERSALE) {
                // The red style marks a good that can still be applied for. The processing and
                // denied states share the grey text and border.
                if(holder.goodBean.getIs_after_sale()==Constant.GOOD_AFTERSALE_ALLOW){        //未申请售后状态
                    holder.actionText.setTextColor(getResources().getColor(R.color.color_red));
                    holder.actionText.setBackgroundResource(R.drawable.border_red);
                }else if(holder.goodBean.getIs_after_sale()==Constant.GOOD_AFTERSALE_DELING){   //申请售后状态
                    holder.actionText.setTextColor(getResources().getColor(R.color.text_444444));
                    holder.actionText.setBackgroundResource(R.drawable.border_e5e5e5);
                }else if(holder.goodBean.getIs_after_sale()==Constant.GOOD_AFTERSALE_DENY){
                    holder.actionText.setTextColor(getResources().getColor(R.color.text_444444));
                    holder.actionText.setBackgroundResource(R.drawable.border_e5e5e5);
                }
                 // In after-sale mode the label is the same for all three states; only the colour
                 // and border differ.
                 holder.actionText.setText("申请售后");
            }

            return view;
        }
    }

    private class ViewHolder {
        SimpleDraweeView imageView;
        TextView titleText;
        TextView actionText;

        GoodBean goodBean;
    }
}
