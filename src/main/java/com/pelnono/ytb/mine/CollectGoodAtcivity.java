/*
 * Shows the user's collected goods as a paged list with pull-to-refresh and load-more, plus an
 * edit mode for removing items. getData fetches one page into the shared list, which backs the
 * adapter, the row checkboxes and remove(). Selection lives in each GoodBean's userSelect flag.
 * The edit flag toggles the row checkboxes and the bottom bar. remove() sends the selected
 * collection ids joined by commas, and on success reloads from offset 0.
 */
package com.pelnono.ytb.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.Parser;
import com.pelnono.ytb.http.Ret;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.ImageUtil;
import com.pelnono.ytb.utils.Util;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectGoodAtcivity extends BaseProgressActivity implements CompoundButton.OnCheckedChangeListener
{

	/**
	 * Page size for every request. A page that returns fewer items than this ends load-more.
	 */
	private static final int PAGESIZE = 20;

	private LoadMoreListViewContainer loadMoreLay;

	private PtrClassicFrameLayout ptrLay;

	/**
	 * Single backing store: rows are rendered from it by position, and the load offset is its
	 * size.
	 */
	private ArrayList<GoodBean> list = new ArrayList<GoodBean>();

	private MyAdapter adapter;

	/**
	 * Read by getView to show or hide each row's checkbox; flipped only by switchEdit.
	 */
	private boolean edit;

	private TextView header_right;

	private View buttomLay;

	private MaterialDialog loadingDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_shop);
		baseInit();
		initView();
	}

	private void initView()
	{
		loadingDialog = new MaterialDialog.Builder(this).progress(true, 0).progressIndeterminateStyle(false).content("加载中...").build();
		buttomLay = findViewById(R.id.buttomLay);
		CheckBox buttom_edit_checkbox = (CheckBox) findViewById(R.id.buttom_edit_checkbox);
		buttom_edit_checkbox.setOnCheckedChangeListener(this);
		findViewById(R.id.header_back).setOnClickListener(this);
		findViewById(R.id.buttom_edit_cancel).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("收藏商品");
		header_right = (TextView) findViewById(R.id.header_right);
		header_right.setVisibility(View.VISIBLE);
		header_right.setText("编辑");
		header_right.setOnClickListener(this);
		final ListView listView = (ListView) findViewById(R.id.listView);
		ptrLay = (PtrClassicFrameLayout) findViewById(R.id.ptrLay);
		loadMoreLay = (LoadMoreListViewContainer) findViewById(R.id.loadMoreLay);
		loadMoreLay.useDefaultFooter();
		// Load-more appends the next page from offset list.size(), while pull-to-refresh below
		// reloads from offset 0.
		loadMoreLay.setLoadMoreHandler(new LoadMoreHandler()
		{
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer)
			{
				getData(true);
			}
		});
		ptrLay.setPtrHandler(new PtrHandler()
		{
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
			{
				// A pull starts a refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame)
			{
				getData(false);
			}
		});
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		showContent();
		// The first load goes through loadData, which runs the base class step before
		// getData(false).
		loadData();
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
	{
		switch (compoundButton.getId())
		{
		case R.id.buttom_edit_checkbox:
			// Select-all sets the same flag on every loaded item; notifyDataSetChanged then
			// redraws each row's checkbox from that flag.
			if (isChecked)
			{
				for (GoodBean bean : list)
				{
					bean.setUserSelect(true);
				}
			}
			else
			{
				for (GoodBean bean : list)
				{
					bean.setUserSelect(false);
				}
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		switch (view.getId())
		{
		case R.id.header_back:
			finish();
			break;
		case R.id.header_right:
			switchEdit();
			break;
		// This button is on the bottom bar, which is visible only in edit mode, so switchEdit here
		// leaves edit mode before the selected items are sent.
		case R.id.buttom_edit_cancel:
			// 取消收藏
			switchEdit();
			remove();
			break;
		}
	}

	private void switchEdit()
	{
		edit = !edit;
		if (edit)
		{
			header_right.setText("完成");
			buttomLay.setVisibility(View.VISIBLE);
		}
		else
		{
			header_right.setText("编辑");
			buttomLay.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	private void getData(final boolean loadmore)
	{
		// Example: with 40 items loaded, load-more asks for offset 40 and 20 items, while a
		// refresh always asks for offset 0.
		int offset = loadmore ? list.size() : 0;
		Http.userGetCollectionGoods(User.getmUser().getUid(), User.getmUser().getToken(), offset, PAGESIZE, new Callback<CollectGoodsResponse>()
		{
			@Override
			public void onResponse(Call<CollectGoodsResponse> call, Response<CollectGoodsResponse> response)
			{
				if (!isFinishing())
				{
					// Called on every outcome so the pull header stops spinning after both success
					// and failure.
					ptrLay.refreshComplete();
					if (response.code() == 200)
					{
						if (response.body().getHead().getCode() <= 200)
						{
							// The list is cleared only once a successful refresh reply arrives, so
							// a failed refresh keeps the rows already shown.
							if (!loadmore)
							{
								list.clear();
							}
							int oldSize = list.size();
							if (response.body().getBody() != null)
							{
								list.addAll(response.body().getBody());
							}
							int newSize = list.size();
							// Example: a refresh with no items gives 0, which hides the footer.
							// With 20 loaded and a load-more adding 7, 7 < 20 means no more pages.
							// A full 20 keeps load-more enabled.
							if (newSize == 0)
							{
								loadMoreLay.loadMoreFinish(true, false); // 隐藏更多
							}
							else if (newSize - oldSize < PAGESIZE)
							{ // 没有更多
								loadMoreLay.loadMoreFinish(false, false);
							}
							else
							{
								loadMoreLay.loadMoreFinish(false, true);
							}
							adapter.notifyDataSetChanged();
						}
						else if (response.body().getHead().getCode() == 207)
						{
							Util.reLogin(CollectGoodAtcivity.this);
						}
						else
						{
							GToast.showS(response.body().getHead().getMes());
						}
					}
					else
					{
						GToast.showS("获取数据失败，请检查网络连接后重试~");
					}
				}
			}

			@Override
			public void onFailure(Call<CollectGoodsResponse> call, Throwable t)
			{
				if (!isFinishing())
				{
					ptrLay.refreshComplete();
					GToast.showS("获取数据失败，请检查网络连接后重试~");
				}
			}
		});
	}

	@Override
	protected void loadData()
	{
		super.loadData();
		getData(false);
	}

	/**
	 * Reads list directly by position; rows are never looked up through getItem or getItemId.
	 */
	private class MyAdapter extends BaseAdapter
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
		public View getView(int position, View view, ViewGroup viewGroup)
		{
			ViewHolder holder;
			if (view == null)
			{
				view = LayoutInflater.from(CollectGoodAtcivity.this).inflate(R.layout.item_collect_good, null);
				holder = new ViewHolder();
				holder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
				holder.goodImage = (SimpleDraweeView) view.findViewById(R.id.goodImage);
				holder.titleText = (TextView) view.findViewById(R.id.titleText);
				holder.describeText = (TextView) view.findViewById(R.id.describeText);
				holder.bidPriceText = (TextView) view.findViewById(R.id.bidPriceText);
				holder.vipPriceText = (TextView) view.findViewById(R.id.vipPriceText);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}
			// A tick on the row selects its item for removal. Set before the checked state below,
			// so a recycled row's old listener does not change another item.
			holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
				{
					// The listener captures this position, so a tick writes to the item currently
					// bound to the row.
					list.get(position).setUserSelect(isChecked);
				}
			});
			// Restores the tick from the item's flag, because recycled row views keep their
			// previous state.
			if (list.get(position).isUserSelect())
			{
				holder.checkbox.setChecked(true);
			}
			else
			{
				holder.checkbox.setChecked(false);
			}
			if (edit)
			{
				holder.checkbox.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.checkbox.setVisibility(View.GONE);
			}
			GoodBean goodBean = list.get(position);
			ImageUtil.load(CollectGoodAtcivity.this, holder.goodImage, goodBean.getImg_url());
			holder.titleText.setText(goodBean.getTitle());
			holder.describeText.setText(goodBean.getDescribe());
			Util.genBidPriceText(CollectGoodAtcivity.this, holder.bidPriceText, goodBean.getBid_price());
			Util.genVidPriceText(CollectGoodAtcivity.this, holder.vipPriceText, goodBean.getVip_price());
			return view;
		}
	}

	/**
	 * Caches one row's child views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	private class ViewHolder
	{
		CheckBox checkbox;
		SimpleDraweeView goodImage;
		TextView titleText;
		TextView describeText;
		TextView bidPriceText;
		TextView vipPriceText;
	}

	private void remove()
	{
		// Example: if items with collection ids 5 and 9 are selected, the loop builds "5,9," and
		// the trim below gives "5,9". With none selected, ids stays empty.
		String ids = "";
		for (int i = 0; i < list.size(); i++)
		{
			// only the selected collections are removed
			if (list.get(i).isUserSelect())
			{
				ids += list.get(i).getCollection_id() + ",";
			}
		}
		if (ids.endsWith(","))
		{
			ids = ids.substring(0, ids.length() - 1);
		}
		GLog.e("ok", "str : " + ids);
		loadingDialog.show();
		Http.userRemoveCollection(User.getmUser().getUid(), User.getmUser().getToken(), ids, new Callback<String>()
		{
			@Override
			public void onResponse(Call<String> call, Response<String> response)
			{
				if (!isFinishing())
				{
					loadingDialog.dismiss();
					if (response.code() == 200)
					{
						Ret ret = Parser.parseRet(response.body());
						GToast.showS(ret.getMes());
						if (ret.getCode() <= 200)
						{
							// Reloading from offset 0 replaces the whole list, which drops the
							// removed items along with their selection flags.
							loadData(); // 重新刷新
						}
						else if (ret.getCode() == 207)
						{
							Util.reLogin(CollectGoodAtcivity.this);
						}
					}
					else
					{
						GToast.showS("获取数据失败，请检查网络连接后重试~");
					}
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t)
			{
				if (!isFinishing())
				{
					loadingDialog.dismiss();
					GToast.showS("获取数据失败，请检查网络连接后重试~");
				}
			}
		});
	}

}
