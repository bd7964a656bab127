/*
 * Shows the user's shopping cart as merchant rows, each holding a nested list of goods, and lets
 * the user select goods, change quantities, check out or delete. All screens read and change the
 * same list of merchants and their GoodBean objects, so a change made in a row is seen by the
 * total, the checkout and the delete code without copying. Each loadData call replaces the list
 * from the server and marks every good selected, then redraws and recomputes the total. Checkout
 * sends the selected goods to an order preview call and opens the order screen. Delete sends the
 * selected cart ids and reloads on success.
 */
package com.pelnono.ytb.buy;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.event.PayEvent;
import com.pelnono.ytb.good.GoodDetailActivity;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.Parser;
import com.pelnono.ytb.http.PreviewOrderResponse;
import com.pelnono.ytb.http.Ret;
import com.pelnono.ytb.http.ShopCarResponse;
import com.pelnono.ytb.message.MessageCentreActivity;
import com.pelnono.ytb.order.AffirmOrderActivty;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.ImageUtil;
import com.pelnono.ytb.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopCartActivity extends BaseProgressActivity implements CompoundButton.OnCheckedChangeListener
{
    /**
     * Merchants from the last successful cart load. Both adapters and every total, checkout and
     * delete pass read this list, and loadData clears and refills it in place.
     */
    private ArrayList<ShopCarResponse.BodyBean> list = new ArrayList<>();
    private ShopAdapter adapter;
    private CheckBox checkBox;
    private TextView amountText;
    /**
     * Total of sale price times quantity over the selected goods, reset and rebuilt by each
     * getSumMoney call.
     */
    private double sum;
    private MaterialDialog loadingDialog;
    private TextView deleteText;
    /**
     * When true, the bottom button deletes the selected goods and the total is hidden. When false,
     * the same button checks out.
     */
    private boolean editMode = false;
    private TextView editText;
    private View amountLay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before baseInit and initView, because initView looks up its views
        // by id.
        setContentView(R.layout.activity_shopcart);
        baseInit();
        initView();
        // Registration comes after initView, so a PayEvent can only arrive once the adapter
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy()
    {
        // Unregistering here pairs with the register call in onCreate, so no events reach the
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(PayEvent event){
        // A payment event reloads the cart, which resets every selection to checked.
        loadData();
    }

    private void initView()
    {
        loadingDialog = new MaterialDialog.Builder(this).
                progress(true, 0).
                progressIndeterminateStyle(false).
                content("加载中...").
                build();

        deleteText = (TextView) findViewById(R.id.deleteText);
        // The activity is the click listener for several views. deleteText serves as checkout or
        // delete, depending on editMode.
        deleteText.setOnClickListener(this);
        amountText = (TextView) findViewById(R.id.amountText);
        amountLay = findViewById(R.id.amountLay);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(this);
        findViewById(R.id.messageIcon).setOnClickListener(this);
        editText = (TextView) findViewById(R.id.editText);
        editText.setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.listView);
        findViewById(R.id.header_back).setOnClickListener(this);

        adapter = new ShopAdapter();
        listView.setAdapter(adapter);

        // The first load starts here, after the adapter is attached, because the load callback
        // notifies that adapter.
        loadData();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        switch (buttonView.getId())
        {
            case R.id.checkBox:
                // Sets every good in every merchant to the master checkbox state, then redraws all
                // rows and the total.
                for (ShopCarResponse.BodyBean bodyBean : list)
                {
                    if (bodyBean.getGoods() != null)
                    {
                        for (GoodBean goodBean : bodyBean.getGoods())
                        {
                            goodBean.setSelected(isChecked);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                getSumMoney();
                break;
        }
    }

    /**
     * Walks every merchant and skips those with null goods. Example: goods priced 12.5 with
     * quantity 2 and 3 with quantity 1, both selected, give 28 and show "¥28.00 " with the
     * pattern's trailing space.
     */
    private void getSumMoney()
    {
        sum = 0;
        for (ShopCarResponse.BodyBean bodyBean : list)
        {
            if (bodyBean.getGoods() != null)
            {
                for (GoodBean goodBean : bodyBean.getGoods())
                {
                    if (goodBean.isSelected())
                    {
                        sum += goodBean.getSale_price() * goodBean.getQuantity();
                    }
                }
            }
        }

        // The pattern always shows two decimals and at least one integer digit, so a zero total
        // prints as "0.00 ".
        DecimalFormat df = new DecimalFormat("#####0.00 ");
        amountText.setText("¥" + df.format(sum));
    }

    @Override
    public void onClick(View v)
    {
        // The base class gets the click first. The cases below handle this screen's own ids.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.deleteText:
                if (!editMode)
                {
                    //提交订单去结算
                    previeworder();
                } else
                {
                    //删除选中商品
                    String string = "";
                    for (ShopCarResponse.BodyBean bodyBean : list)
                    {
                        if (bodyBean.getGoods() != null)
                        {
                            for (GoodBean goodBean : bodyBean.getGoods())
                            {
                                if (goodBean.isSelected())
                                {
                                    // Scids of the selected goods are joined with commas in list order. An
                                    // empty result means nothing was selected.
                                    string += (string.isEmpty() ? "" : ",") + goodBean.getScid();
                                }
                            }
                        }
                    }
                    // An empty id string means no good was selected, so no delete request is sent.
                    if (TextUtils.isEmpty(string))
                    {
                        GToast.showS("请选择删除商品");
                    } else
                    {
                        removeShopCar(string);
                    }
                }
                break;
            case R.id.editText:
                // Toggling only swaps labels and the visibility of the amount area. Selections and
                // the list are not changed.
                editMode = !editMode;
                if (editMode)
                {
                    editText.setText("完成");
                    deleteText.setText("删除");
                    amountLay.setVisibility(View.GONE);
                } else
                {
                    editText.setText("编辑");
                    deleteText.setText("去结算");
                    amountLay.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.header_back:
                finish();
                break;
            case R.id.messageIcon:
                // The message centre opens only for a logged-in user. Otherwise a toast asks the
                // user to log in.
                if (Util.isLogon())
                {
                    Intent it = new Intent(this, MessageCentreActivity.class);
                    startActivity(it);
                } else
                {
                    GToast.showS("请先登录账号");
                }
                break;
        }
    }

    /**
     * Collects the selected goods in list order and builds a JSON array text for the preview
     * request. With no selection it shows a toast and returns before the dialog or any request.
     */
    private void previeworder()
    {
        ArrayList<GoodBean> goods = new ArrayList<>();
        for (ShopCarResponse.BodyBean bodyBean : list)
        {
            if (bodyBean.getGoods() != null)
            {
                for (GoodBean goodBean : bodyBean.getGoods())
                {
                    if (goodBean.isSelected())
                    {
                        goods.add(goodBean);
                    }
                }
            }
        }
        if (goods.size() <= 0)
        {
            GToast.showS("还未选择商品~");
            return;
        }
        loadingDialog.show();
        String string = "[";

        for (int i = 0; i < goods.size(); i++)
        {
            JSONObject json = new JSONObject();
            // If a put fails, the trace is printed and the partly filled object is still added to
            // the array.
            try
            {
                json.put("goods_id", goods.get(i).getId());
                json.put("values", goods.get(i).getValues());
                json.put("quantity", goods.get(i).getQuantity());
                json.put("type", goods.get(i).getType());

            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            string += json.toString() + ",";
        }

        // Each object is followed by a comma, so the last one is removed. Example: two goods give
        // "[{...},{...}]" instead of "[{...},{...},]".
        if (string.endsWith(","))
        {
            string = string.substring(0, string.length() - 1);
        }
        string += "]";

        Http.order_preview_order(User.getmUser().getUid(), User.getmUser().getToken(), string, new Callback<PreviewOrderResponse>()
        {
            @Override
            public void onResponse(Call<PreviewOrderResponse> call, Response<PreviewOrderResponse> response)
            {
                // The callback can run after the activity starts finishing, so dialog and
                // navigation work is skipped then.
                if (!isFinishing())
                {
                    loadingDialog.dismiss();
                    GLog.e("ok", response.code() + " : code");
                    if (response.code() == 200)
                    {
                        // Head codes up to 200 count as success, and 207 sends the user to log in
                        // again. Any other code shows the server's message, while a non-200 HTTP
                        // status shows a network toast.
                        if (response.body().getHead().getCode() <= 200)
                        {
                            //去提交订单页面
                            Intent it = new Intent(ShopCartActivity.this, AffirmOrderActivty.class);
                            // The preview body is passed as the "bean" extra to the order
                            // confirmation screen.
                            it.putExtra("bean", response.body().getBody());
                            startActivity(it);
                        } else if (response.body().getHead().getCode() == 207)
                        {
                            Util.reLogin(ShopCartActivity.this);
                        } else
                        {
                            GToast.showS(response.body().getHead().getMes());
                        }
                    } else
                    {
                        GToast.showS("下单失败，请查看网络连接后重试~");
                    }
                }
            }

            @Override
            public void onFailure(Call<PreviewOrderResponse> call, Throwable t)
            {
                if (!isFinishing())
                {
                    GLog.e("ok", t.toString());
                    loadingDialog.dismiss();
                    GToast.showS("下单失败，请查看网络连接后重试~");
                }
            }
        });
    }

    @Override
    protected void loadData()
    {
        // The base class runs its own load step before the cart request.
        super.loadData();
        Http.userGetShoppingCar(User.getmUser().getUid(), User.getmUser().getToken(), new Callback<ShopCarResponse>()
        {
            @Override
            public void onResponse(Call<ShopCarResponse> call, Response<ShopCarResponse> response)
            {
                if (response.code() == 200)
                {
                    if (response.body().getHead().getCode() <= 200)
                    {
                        // The list is cleared only after a successful head code, so a failed or
                        // 207 response keeps the rows already shown.
                        list.clear();
                        if (response.body().getBody() != null)
                        {
                            list.addAll(response.body().getBody());
                        }
                        for (ShopCarResponse.BodyBean bodyBean : list)
                        {
                            if (bodyBean.getGoods() != null)
                            {
                                for (GoodBean bean : bodyBean.getGoods())
                                {
                                    // Every loaded good starts selected, so the total right after
                                    // a load covers the whole cart.
                                    bean.setSelected(true);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        getSumMoney();

                        // The content or empty view is chosen from the merchant count, not the
                        // goods count.
                        if (list.size() > 0)
                        {
                            showContent();
                        } else
                        {
                            showEmpty();
                        }

                    } else if (response.body().getHead().getCode() == 207)
                    {
                        Util.reLogin(ShopCartActivity.this);
                    }
                } else
                {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<ShopCarResponse> call, Throwable t)
            {

                showError();
            }
        });
    }

    /**
     * One row per merchant, each holding the merchant name and an inner ListView of its goods.
     * getItem and getItemId are not used for lookups, and rows are read from the activity's list
     * by position.
     */
    private class ShopAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ShopHolder holder;
            if (convertView == null)
            {
                holder = new ShopHolder();
                convertView = LayoutInflater.from(ShopCartActivity.this).inflate(R.layout.item_shopcart_shop, null);
                holder.goodListView = (ListView) convertView.findViewById(R.id.goodListView);
                holder.shopNameText = (TextView) convertView.findViewById(R.id.shopNameText);
                convertView.setTag(holder);
            } else
            {
                holder = (ShopHolder) convertView.getTag();
            }

            holder.shopNameText.setText(
                    list.get(position).getMerchant_name());

            if (list.get(position).getGoods() != null)
            {
                // A new GoodAdapter is built on each bind, so a recycled row always shows the
                // goods of the merchant now at that position.
                holder.goodListView.setAdapter(new GoodAdapter(
                        list.get(position).getGoods()));
            } else
            {
                // A merchant with null goods gets no inner adapter, which clears any goods left
                // from a recycled row.
                holder.goodListView.setAdapter(null);
            }
            return convertView;
        }
    }

    /**
     * Lists one merchant's goods. Its beans are the same objects held in the activity's list, so
     * quantity and selection changes made here feed getSumMoney, previeworder and delete directly.
     */
    private class GoodAdapter extends BaseAdapter
    {
        /**
         * This field hides the activity's list inside this class and holds only one merchant's
         * goods.
         */
        private List<GoodBean> list;

        public GoodAdapter(List<GoodBean> list)
        {
            this.list = list;
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            GoodHolder holder;
            if (convertView == null)
            {
                holder = new GoodHolder();
                convertView = LayoutInflater.from(ShopCartActivity.this).inflate(R.layout.item_shopcart_good, null);
                // Each clickable view carries the holder as its tag, so the shared click listener
                // can find the row's current bean from the view alone.
                convertView.setOnClickListener(click);
                holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.imageView);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
                holder.priceText = (TextView) convertView.findViewById(R.id.priceText);
                holder.specText = (TextView) convertView.findViewById(R.id.specText);
                holder.reduceView = (TextView) convertView.findViewById(R.id.reduceView);
                holder.reduceView.setOnClickListener(click);
                holder.reduceView.setTag(holder);
                holder.numText = (TextView) convertView.findViewById(R.id.numText);
                holder.addView = (TextView) convertView.findViewById(R.id.addView);
                holder.addView.setTag(holder);
                holder.addView.setOnClickListener(click);
                holder.checkboxWrapper = convertView.findViewById(R.id.checkboxWrapper);
                holder.checkboxWrapper.setTag(holder);
                holder.checkboxWrapper.setOnClickListener(click);
                convertView.setTag(holder);
            } else
            {
                holder = (GoodHolder) convertView.getTag();
            }

            GoodBean bean = list.get(position);
            // The bean is reassigned on every bind, so a recycled row's buttons act on the good
            // now shown, not the one first bound.
            holder.bean = bean;
            ImageUtil.load(ShopCartActivity.this, holder.imageView, bean.getImg_url());

            holder.titleText.setText(bean.getTitle());
            holder.numText.setText(bean.getQuantity() + "");
            // The CheckBox only displays the state. Selection changes go through checkboxWrapper's
            // click handler.
            holder.checkbox.setChecked(bean.isSelected());
            holder.priceText.setText("¥" + bean.getSale_price());
            holder.specText.setText(bean.getValue_name());
            return convertView;
        }

        private View.OnClickListener click = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GoodHolder holder = (GoodHolder) v.getTag();
                switch (v.getId())
                {
                    // Opens the detail screen for the row's good when the clicked view has the
                    // goodView id.
                    case R.id.goodView:
                        Intent it = new Intent(ShopCartActivity.this, GoodDetailActivity.class);
                        it.putExtra("bean", holder.bean);
                        startActivity(it);
                        break;
                    case R.id.reduceView:
                        // Quantity never drops below 1. At 1 a tap leaves it at 1 but still
                        // redraws and recomputes the total.
                        if (holder.bean.getQuantity() > 1)
                        {
                            holder.bean.setQuantity(holder.bean.getQuantity() - 1);
                        }
                        // Only this merchant's inner list is redrawn, and then the total is
                        // recomputed from the shared beans.
                        notifyDataSetChanged();
                        getSumMoney();
                        break;
                    case R.id.addView:
                        holder.bean.setQuantity(holder.bean.getQuantity() + 1);
                        notifyDataSetChanged();
                        getSumMoney();
                        break;
                    case R.id.checkboxWrapper:
                        // Toggling one good does not change the master checkbox, which stays as it
                        // was last set.
                        holder.bean.setSelected(!holder.bean.isSelected());
                        notifyDataSetChanged();
                        getSumMoney();
                        break;
                }
            }
        };
    }

    /**
     * View cache for a merchant row, stored as the row view's tag.
     */
    private class ShopHolder
    {
        TextView shopNameText;
        ListView goodListView;
    }

    /**
     * View cache for a good row. bean links the row to the GoodBean it currently shows.
     */
    private class GoodHolder
    {
        SimpleDraweeView imageView;
        CheckBox checkbox;
        TextView titleText;
        TextView specText;
        TextView priceText;
        TextView reduceView;
        TextView numText;
        TextView addView;
        View checkboxWrapper;
        GoodBean bean;
    }

    /**
     * Sends the comma-joined cart ids, such as "7,9", to the remove call. Ids are only built from
     * selected goods in edit mode.
     */
    private void removeShopCar(String ids)
    {
        loadingDialog.show();

        Http.userRemoveShoppingCar(User.getmUser().getUid(), User.getmUser().getToken(), ids, new Callback<String>()
        {
            @Override
            public void onResponse(Call<String> call, Response<String> response)
            {
                if (!isFinishing())
                {
                    loadingDialog.dismiss();

                    if (response.code() == 200)
                    {
                        // The body arrives as a raw string and is parsed into a Ret to read its
                        // code and message.
                        Ret ret = Parser.parseRet(response.body());
                        if (ret.getCode() <= 200)
                        {
                            //删除成功
                            loadData();
                            GToast.showS("删除成功");
                        } else if (ret.getCode() == 207)
                        {
                            Util.reLogin(ShopCartActivity.this);
                        } else
                        {
                            GToast.showS(ret.getMes());
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t)
            {
                if (!isFinishing())
                {
                    loadingDialog.dismiss();
                    // A transport failure shows a retry toast. A non-200 HTTP status only
                    // dismisses the dialog.
                    GToast.showS("删除失败，请检查网络连接后重试~");
                }
            }
        });
    }

}
