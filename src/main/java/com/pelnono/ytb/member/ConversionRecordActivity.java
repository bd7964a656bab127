/*
 * Record screen with two tabs, lottery records and conversion records, shown as two fragments in a
 * ViewPager through RankViewPagerAdapter. Tapping a tab header switches the page and swaps the
 * underline and text colours. The header icons open the shopping cart or the message centre only
 * for a logged-on user.
 */
package com.pelnono.ytb.member;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.BaseFragment;
import com.pelnono.ytb.R;
import com.pelnono.ytb.buy.ShopCartActivity;
import com.pelnono.ytb.message.MessageCentreActivity;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;
import com.pelnono.ytb.widget.RankViewPagerAdapter;

import java.util.ArrayList;

public class ConversionRecordActivity extends BaseActivity implements
		View.OnClickListener {

	private View lotterySlelctIndex;
	private View convertSlelctIndex;
	private TextView lotteryText;
	private TextView convertText;
	private View lotteryLay;
	private View convrtLay;
	private ViewPager viewPager;
	/**
	 * Order matters: index 0 is the lottery fragment and index 1 the convert fragment, matching
	 * the page numbers used in selectLottery and selectConvert.
	 */
	private ArrayList<BaseFragment> list = new ArrayList<>();
	private RankViewPagerAdapter adapter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversion_record);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.header_title)).setText("兑换记录");
		findViewById(R.id.messageIcon).setOnClickListener(this);
		findViewById(R.id.shopcartIcon).setOnClickListener(this);
		findViewById(R.id.header_back).setOnClickListener(this);
		lotteryLay = findViewById(R.id.lotteryLay);
		lotteryLay.setOnClickListener(this);
		convrtLay = findViewById(R.id.convrtLay);
		convrtLay.setOnClickListener(this);

		lotterySlelctIndex = findViewById(R.id.lotterySlelctIndex);
		convertSlelctIndex = findViewById(R.id.convertSlelctIndex);

		lotteryText = (TextView) findViewById(R.id.lotteryText);
		convertText = (TextView) findViewById(R.id.convertText);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		LotteryRecordFragment lotteryRecordFragment = new LotteryRecordFragment();
		ConvertRecordFragment convertRecordFragment = new ConvertRecordFragment();
		list.add(lotteryRecordFragment);
		list.add(convertRecordFragment);
		adapter = new RankViewPagerAdapter(this, getSupportFragmentManager(),
				list);
		// No listener is attached to the pager, so the tab underline and colours change only
		// through selectLottery and selectConvert.
		viewPager.setAdapter(adapter);

	}

	/**
	 * Shows the lottery underline, makes its label red and the other grey, then moves to page 0;
	 * selectConvert does the mirror image for page 1.
	 */
	private void selectLottery() {
		lotterySlelctIndex.setVisibility(View.VISIBLE);
		convertSlelctIndex.setVisibility(View.GONE);

		lotteryText.setTextColor(getResources().getColor(R.color.color_red));
		convertText.setTextColor(getResources()
				.getColor(R.color.text_666666));
		viewPager.setCurrentItem(0);
	}

	private void selectConvert() {
		lotterySlelctIndex.setVisibility(View.GONE);
		convertSlelctIndex.setVisibility(View.VISIBLE);

		lotteryText.setTextColor(getResources().getColor(R.color.text_666666));
		convertText.setTextColor(getResources().getColor(R.color.color_red));
		viewPager.setCurrentItem(1);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lotteryLay:
			selectLottery();
			break;
		case R.id.convrtLay:
			selectConvert();
			break;
		case R.id.header_back:
			finish();
			break;
		case R.id.shopcartIcon:
			// Both header icons are gated on Util.isLogon. Without a session, a toast asks the
			// user to log in and no activity is started.
			if (Util.isLogon()) {
				Intent it = new Intent(this, ShopCartActivity.class);
				startActivity(it);
			} else {
				GToast.showS("请先登录账号");
			}
			break;
		case R.id.messageIcon:
			if (Util.isLogon()) {
				Intent it = new Intent(this, MessageCentreActivity.class);
				startActivity(it);
			} else {
				GToast.showS("请先登录账号");
			}
			break;
		default:
			break;
		}
	}

}
