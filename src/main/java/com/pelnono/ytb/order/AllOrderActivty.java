/*
 * Shows the orders screen: five OrderListFragment pages in a ViewPager under a fixed tab
 * indicator, one for all orders and one for each waiting state. Each fragment reads its filter
 * from a type string in its arguments, and the first gets empty arguments, so it receives no type.
 * PagerIndicatorDelegate ties the titles, fragments, pager and indicator together. The header
 * icons open the cart or the message centre only for a logged-in user.
 */
package com.pelnono.ytb.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.BaseFragment;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.buy.ShopCartActivity;
import com.pelnono.ytb.delegate.PagerIndicatorDelegate;
import com.pelnono.ytb.message.MessageCentreActivity;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import java.util.ArrayList;

public class AllOrderActivty extends BaseActivity implements View.OnClickListener
{
	private ArrayList<BaseFragment> list = new ArrayList<BaseFragment>();
	/**
	 * Tab labels in the same order as the fragments added to list, so the two must stay aligned by
	 * index.
	 */
	private String[] titles = { "全部", "待付款", "待发货", "待收货", "待评价" };

	private FixedIndicatorView indicator;
	private ViewPager viewPager;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actiivty_all_order);
		initView();
	}


	private void initView()
	{
		findViewById(R.id.header_back).setOnClickListener(this);
		findViewById(R.id.messageIcon).setOnClickListener(this);
		findViewById(R.id.shopcartIcon).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("订单");
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// With five pages and a limit of 5, every page stays alive once created, so swiping never
		// rebuilds a list.
		viewPager.setOffscreenPageLimit(5);


		OrderListFragment f1 = new OrderListFragment();
		Bundle b1 = new Bundle();
		f1.setArguments(b1);
		OrderListFragment f2 = new OrderListFragment();
		Bundle b2 = new Bundle();
		b2.putString("type", Constant.ORDER_STATE_WAIT_PAY);
		f2.setArguments(b2);
		OrderListFragment f3 = new OrderListFragment();
		Bundle b3 = new Bundle();
		b3.putString("type", Constant.ORDER_STATE_WAIT_SEND);
		f3.setArguments(b3);
		OrderListFragment f4 = new OrderListFragment();
		Bundle b4 = new Bundle();
		b4.putString("type", Constant.ORDER_STATE_WAIT_RECEIVE);
		f4.setArguments(b4);
		OrderListFragment f5 = new OrderListFragment();
		Bundle b5 = new Bundle();
		b5.putString("type", Constant.ORDER_STATE_WAIT_EVALUATE);
		f5.setArguments(b5);


		list.add(f1);
		list.add(f2);
		list.add(f3);
		list.add(f4);
		list.add(f5);


		indicator = (FixedIndicatorView) findViewById(R.id.indicator);
		// Called after list is filled, because the delegate receives the fragments and titles it
		// binds to the indicator.
		new PagerIndicatorDelegate().attachView(this, titles, list, viewPager, indicator, getSupportFragmentManager());
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.header_back:
				finish();
				break;
			// Each case has its own braces so both can declare a local Intent named it.
			case R.id.shopcartIcon:
			{
				// Without a login, only a toast is shown and nothing opens.
				if (Util.isLogon())
				{
					// 购物车
					Intent it = new Intent(this, ShopCartActivity.class);
					startActivity(it);
				} else
				{
					GToast.showS("请先登录账号");
				}
			}
			break;
			case R.id.messageIcon:
			{
				if (Util.isLogon())
				{
					// 消息中心
					Intent it = new Intent(this, MessageCentreActivity.class);
					startActivity(it);
				} else
				{
					GToast.showS("请先登录账号");
				}
			}
			break;
		}
	}
}
