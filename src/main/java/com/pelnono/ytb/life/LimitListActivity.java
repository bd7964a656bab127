/*
 * Presents time-limited sales as a horizontal strip of time slots above a ViewPager that holds one
 * LimitFragment per slot. loadData fetches the slots over HTTP. On success it rebuilds limitList
 * and fragments in step, selects the first slot and refreshes both adapters. Tapping a slot clears
 * every selection flag, marks the tapped slot, redraws the strip and moves the pager to the same
 * index. That only works if a slot's position in the list equals its page index. The header icons
 * close the screen or, when logged in, open the shop cart or the message centre.
 */
package com.pelnono.ytb.life;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnono.ytb.BaseFragment;
import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.LimitBean;
import com.pelnono.ytb.buy.ShopCartActivity;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.message.MessageCentreActivity;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;
import com.pelnono.ytb.widget.RankViewPagerAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LimitListActivity extends BaseProgressActivity {

    private RecyclerView timeList;
    private ViewPager viewPager ;
    private RankViewPagerAdapter pagerAdapter ;
    private TimeAdapter timeAdapter ;
    private TextView remainText ;
    private TextView statusText ;
    private TextView hourText ;
    private TextView minText ;
    private TextView secondText ;

    /**
     * Shared by the strip and by onClick; slot i matches page i in fragments because both lists
     * are filled in the same loop.
     */
    private ArrayList<LimitBean> limitList = new ArrayList<>() ;
    /**
     * Passed by reference to RankViewPagerAdapter, so the pager sees the rebuilt pages after
     * notifyDataSetChanged.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>() ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limit_list);
        initView();
    }

    private void initView() {
        remainText = (TextView)findViewById(R.id.remainText) ;
        statusText = (TextView)findViewById(R.id.statusText) ;
        hourText = (TextView)findViewById(R.id.hourText) ;
        minText = (TextView)findViewById(R.id.minText) ;
        secondText = (TextView)findViewById(R.id.secondText) ;
        viewPager = (ViewPager)findViewById(R.id.viewPager) ;
        pagerAdapter = new RankViewPagerAdapter(this,getSupportFragmentManager(),fragments) ;
        viewPager.setAdapter(pagerAdapter);
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.shopcartIcon).setOnClickListener(this);
        findViewById(R.id.messageIcon).setOnClickListener(this);
        timeList = (RecyclerView)findViewById(R.id.timeList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        timeList.setLayoutManager(linearLayoutManager);
        timeAdapter = new TimeAdapter();
        timeList.setAdapter(timeAdapter);
        // The fetch starts only once both adapters exist, because the callback notifies them.
        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // On failure, or an HTTP status other than 200, the current slots and pages stay as they
        // are.
        Http.index_get_time_limited(new Callback<LimitResponse>() {
            @Override
            public void onResponse(Call<LimitResponse> call, Response<LimitResponse> response) {
                // isFinishing keeps the callback from updating a screen that is closing; only HTTP
                // status 200 is handled.
                if (!isFinishing() && response.code() == 200) {
                    // Head codes up to and including 200 count as success; 207 is above that range
                    // and calls Util.reLogin; any other code is ignored.
                    if (response.body().getHead().getCode() <= 200 ) {
                        // Both lists are cleared together so they keep the same length and order;
                        // a null body leaves them, and both adapters, empty.
                        limitList.clear();
                        fragments.clear();
                        if (response.body().getBody() != null) {
                            limitList.addAll(response.body().getBody());
                        }
                        if(limitList.size() > 0){
                            // The first slot starts selected, which matches the pager's initial
                            // page 0.
                            limitList.get(0).setSelected(true);
                        }
                        GLog.e("ok","limitList : " + limitList.size()) ;
                        // one page per time slot
                        for (int i = 0; i < limitList.size(); i++) {
                            LimitFragment fragment = new LimitFragment();
                            Bundle b = new Bundle();
                            b.putSerializable("bean", limitList.get(i));
                            fragment.setArguments(b);
                            fragments.add(fragment);
                        }
                        pagerAdapter.notifyDataSetChanged();
                        timeAdapter.notifyDataSetChanged();
                    } else if (response.body().getHead().getCode() == 207) {
                        Util.reLogin(LimitListActivity.this);
                    }
                }
            }
            @Override
            public void onFailure(Call<LimitResponse> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.header_back :
                finish();
                break;
            case R.id.shopcartIcon :
                // Both icons require a logged-in user according to Util.isLogon; otherwise a toast
                // asks the user to log in.
                if (Util.isLogon()) {
                    Intent it = new Intent(this, ShopCartActivity.class);
                    startActivity(it);
                } else {
                    GToast.showS("请先登录账号");
                }
                break;
            case R.id.messageIcon :
                if (Util.isLogon()) {
                    Intent it = new Intent(this, MessageCentreActivity.class);
                    startActivity(it);
                } else {
                    GToast.showS("请先登录账号");
                }
                break;
            case R.id.limitView :
                TimeHolder timeHolder = (TimeHolder)view.getTag() ;
                // indexOf finds the tapped slot through LimitBean's equals, and the same index
                // selects the page below.
                int i = limitList.indexOf(timeHolder.limitBean);
                // Every flag is cleared before one is set, so exactly one slot ends up selected.
                for(int k = 0 ; k < limitList.size() ; k++){
                    limitList.get(k).setSelected(false);
                }
                limitList.get(i).setSelected(true);
                timeAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(i);
                break;
        }
    }

    private class TimeAdapter extends RecyclerView.Adapter<TimeHolder>{
        @Override
        public TimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(LimitListActivity.this).inflate(R.layout.item_limitlist_time,null) ;
            TimeHolder timeHolder = new TimeHolder(itemView) ;
            itemView.setTag(timeHolder);
            return timeHolder;
        }
        @Override
        public void onBindViewHolder(TimeHolder holder, int position) {
            // The holder keeps its bean so onClick can find the slot's index from the tag.
            holder.limitBean = limitList.get(position) ;
            holder.setStateText();
            holder.setTimeText();
            // The selected slot gets a red background and the others a dark one; both branches set
            // a color because holders are recycled.
            if(holder.limitBean.isSelected()){
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.color_red));
            }else{
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.bg_333333));
            }
        }
        @Override
        public int getItemCount() {
            return limitList.size();
        }
    }

    private class TimeHolder extends RecyclerView.ViewHolder{

        private TextView timeText ;
        private TextView stateText ;
        private LimitBean limitBean ;
        private View itemView ;

        public TimeHolder(View itemView) {
            super(itemView);
            // The listener is attached once, when the holder is created, and the tag set in
            // onCreateViewHolder lets onClick reach this holder.
            itemView.setOnClickListener(LimitListActivity.this);
            timeText = (TextView)itemView.findViewById(R.id.timeText) ;
            stateText = (TextView)itemView.findViewById(R.id.stateText) ;
            this.itemView = itemView ;
        }

        /**
         * Parses the slot time as "yyyy-MM-dd HH:mm:ss" and shows only its clock part, so a time
         * of 10:30:00 on any day displays as "10:30:00". If parsing fails, the stack trace is
         * printed and timeText keeps whatever text it had.
         */
        public void setTimeText() {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") ;
            try {
                Date date = sdf.parse(limitBean.getTime()) ;
                SimpleDateFormat sdf_2 = new SimpleDateFormat("HH:mm:ss") ;
                timeText.setText(sdf_2.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        /**
         * If the flag matches none of the three constants, stateText keeps its previous text.
         */
        public void setStateText() {
            if(limitBean.getFlag() == Constant.LIMIT_DOING){
                stateText.setText("正在进行");
            }else if(limitBean.getFlag() == Constant.LIMIT_WILL_DO){
                stateText.setText("即将开抢");
            }else if(limitBean.getFlag() == Constant.LIMIT_OUT_DATE){
                stateText.setText("已过期");
            }
        }
    }
}
