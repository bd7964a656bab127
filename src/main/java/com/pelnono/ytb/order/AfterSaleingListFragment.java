/*
 * Lists the user's after-sale goods, fetched in one request that carries no offset or size.
 * getData replaces list with whatever the server returns, and MyAdapter draws each entry with its
 * image, title, price, quantity and a state label. Pull-to-refresh, the first load and any
 * AfterSaleUpdateEvent all reload the whole list. The result decides whether the screen shows the
 * content, empty or error view.
 */
package com.pelnono.ytb.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.BaseProgressFragment;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.event.AfterSaleUpdateEvent;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.ImageUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AfterSaleingListFragment extends BaseProgressFragment
{
    private View view;
    private MyAdapter adapter;
    private PtrClassicFrameLayout ptrLay;
    private LoadMoreListViewContainer loadMoreLay;
    private ArrayList<AfterSaleGoodsResponse.BodyBean> list = new ArrayList<AfterSaleGoodsResponse.BodyBean>();
    private static final int PAGESIZE = 20;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Registered while the fragment exists and released in onDestroy, so updates posted
        // elsewhere reload this list.
        EventBus.getDefault().register(this);
        view = inflater.inflate(R.layout.fragment_aftersaleing_list, null);

        // Base class setup on the inflated view runs before initView, whose last step starts the
        // first load.
        baseInit(view);

        initView();

        return view;
    }

    @Override public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any after-sale change reloads the full list.
     */
    @Subscribe public void onEventMainThread(AfterSaleUpdateEvent event)
    {
        loadData();
    }

    private void initView()
    {
        final ListView listView = (ListView) view.findViewById(R.id.listView);
        ptrLay = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLay);
        ptrLay.setPtrHandler(new PtrHandler()
        {
            @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
            {
                // Pull-down is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override public void onRefreshBegin(PtrFrameLayout frame)
            {
                getData(false);
            }
        });

        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        loadData();
    }

    /**
     * Each call fetches the complete list for the current user, so a successful reply replaces
     * list instead of adding to it.
     */
    private void getData(final boolean isLoadmore)
    {
        Http.order_after_sale_list(User.getmUser().getUid(), User.getmUser().getToken(),new Callback<AfterSaleGoodsResponse>()
        {
            @Override public void onResponse(Call<AfterSaleGoodsResponse> call, Response<AfterSaleGoodsResponse> response)
            {
                // The reply can come after the activity is closing, and then the views are left
                // alone.
                if (getActivity() != null && !getActivity().isFinishing())
                {
                    ptrLay.refreshComplete();
                    if (response.code() == 200)
                    {
                        // Head codes up to 200 count as success. Any other code only shows the
                        // server's message and keeps the old rows.
                        if (response.body().getHead().getCode() <= 200)
                        {
                            list.clear();

                            if (response.body().getBody() != null)
                            {
                                list.addAll(response.body().getBody());
                            }

                            adapter.notifyDataSetChanged();
                            // A successful reply with no rows shows the empty view instead of a
                            // blank list.
                            if (list.size() > 0)
                            {
                                showContent();
                            } else
                            {
                                showEmpty();
                            }
                        } else
                        {
                            GToast.showS(response.body().getHead().getMes());
                        }
                    } else
                    {
                        // A non-200 HTTP status and a network failure both end in the error view,
                        // with no message.
                        showError();
                    }
                }
            }

            @Override public void onFailure(Call<AfterSaleGoodsResponse> call, Throwable t)
            {
                if (getActivity() != null && !getActivity().isFinishing())
                {
                    ptrLay.refreshComplete();
                    showError();
                }
            }
        });

    }

    @Override protected void loadData()
    {
        super.loadData();

        getData(false);
    }

    /**
     * Draws rows straight from the fragment's list, so getCount and getView see the rows getData
     * last stored.
     */
    private class MyAdapter extends BaseAdapter
    {
        @Override public int getCount()
        {
            return list.size();
        }

        @Override public Object getItem(int position)
        {
            return null;
        }

        @Override public long getItemId(int position)
        {
            return 0;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;

            // A new row view is inflated only when there is none to reuse. Its child views are
            // found once and kept in a ViewHolder set as its tag.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_aftersaleing, null);
                holder = new ViewHolder();

                holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.imageView);
                holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
                holder.priceText = (TextView) convertView.findViewById(R.id.priceText);
                holder.numText = (TextView) convertView.findViewById(R.id.numText);
                holder.stateText = (TextView) convertView.findViewById(R.id.stateText);

                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            AfterSaleGoodsResponse.BodyBean goodBean = list.get(position);
            ImageUtil.load(holder.imageView, goodBean.getImg_url());
            holder.titleText.setText(goodBean.getTitle());
            // These are plain string joins: a quantity of 3 shows as x3, and the price follows the
            // ¥ sign as the bean returns it.
            holder.priceText.setText("¥" + goodBean.getSale_price());
            holder.numText.setText("x" + goodBean.getQuantity());
            // Only results 0 and 1 have a label. Other values clear the reused view's label.
            if (goodBean.getResult()==Constant.AFTERSALE_WAIT_DEAL)
            {
                holder.stateText.setText("待处理");
            }else if (goodBean.getResult()==Constant.AFTERSALE_DONE)
            {
                holder.stateText.setText("已完成");
            }else
            {
                holder.stateText.setText("");
            }
            return convertView;
        }
    }

    /**
     * Keeps a row's child views so a reused row is filled without searching its tree again.
     */
    private class ViewHolder
    {
        SimpleDraweeView imageView;
        TextView titleText;
        TextView priceText;
        TextView numText;
        TextView stateText;
    }
}
