/*
 * Shows the signed-in user's profile as a list of labelled rows and opens the matching screen when
 * a row is tapped. Each row gets its data from User.getmUser(). A new head image goes through
 * three steps: pick it from the gallery, crop it with UCrop into the cache directory, then upload
 * it. The list is redrawn after an upload succeeds and whenever a UserInfoUpdateEvent arrives. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy so that it only gets
 * events while it exists.
 */
package com.pelnono.ytb.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yalantis.ucrop.UCrop;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.buy.ShopCartActivity;
import com.pelnono.ytb.event.UserInfoUpdateEvent;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.Parser;
import com.pelnono.ytb.http.Ret;
import com.pelnono.ytb.login.FindPasswordStep1Activity;
import com.pelnono.ytb.member.MemberCardActivity;
import com.pelnono.ytb.message.MessageCentreActivity;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.ImageUtil;
import com.pelnono.ytb.utils.Util;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Name of the cache file that UCrop writes the cropped image to. It is set again on each pick
	 * from the current time, for example "temp_" followed by the milliseconds, so every crop gets
	 * a new file.
	 */
	private String destinationFileName;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onEventMainThread to get events. It is paired with the unregister in
		// onDestroy; without that, EventBus would keep a reference to the finished activity and
		// keep calling it.
		EventBus.getDefault().register(this);
		this.setContentView(R.layout.activity_userinfo);
		initView();
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	/**
	 * Created in initView. The event handler and the upload callback both call
	 * notifyDataSetChanged on it, so they depend on onCreate having run initView.
	 */
	private MyAdapter adapter;
	
	/**
	 * Row labels in display order. getCount uses the array length, and getView and clickListener
	 * both branch on these exact strings, so a renamed label must be changed in those equals
	 * checks too.
	 */
	private String[] items = {"头像", "昵称", "会员等级", "性别", "登录密码", "支付密码", "绑定会员卡", "收货地址"};
	
	private void initView( ) {
		findViewById(R.id.messageIcon).setOnClickListener(this);
		findViewById(R.id.shopcartIcon).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		((TextView)findViewById(R.id.header_title)).setText("用户信息");
		findViewById(R.id.header_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent it;
		// Only the header back button and the message and cart icons use this listener; rows use
		// clickListener instead.
		switch (view.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.shopcartIcon:
			// The cart and message screens open only for a logged-in user; otherwise a toast asks
			// the user to log in.
			if(Util.isLogon( )) {
				it = new Intent(this, ShopCartActivity.class);
				startActivity(it);
			} else
				GToast.showS("请先登录账号");
			break;
		case R.id.messageIcon:
			if(Util.isLogon( )) {
				it = new Intent(this, MessageCentreActivity.class);
				startActivity(it);
			} else
				GToast.showS("请先登录账号");
			break;
		default:
			break;
		}
	}
	@Subscribe
	public void onEventMainThread (UserInfoUpdateEvent event ) {
		adapter.notifyDataSetChanged();
	}
	
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.length;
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
			// A row view is inflated once and given the shared clickListener and a ViewHolder tag;
			// recycled views reuse that holder. Each branch sets the visibility of the image, text
			// and arrow again, because a recycled view may have shown a different label.
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.item_user_info, null);
				view.setOnClickListener( clickListener );
				holder.itemTitle = (TextView) view.findViewById(R.id.itemTitle);
				holder.itemText = (TextView) view.findViewById(R.id.itemText);
				holder.itemImage = (SimpleDraweeView) view.findViewById(R.id.itemImage);
				holder.arrowIcon = (ImageView) view.findViewById(R.id.arrowIcon);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The label stored here is how clickListener tells which row was tapped.
			holder.item = items[i];
			holder.itemTitle.setText(items[i]);
			if (items[i].equals("头像")) {
				holder.itemImage.setVisibility(View.VISIBLE);
				ImageUtil.load(UserInfoActivity.this, holder.itemImage, User.getmUser().getHeadimg());
				holder.itemText.setVisibility(View.GONE);
				holder.arrowIcon.setVisibility(View.VISIBLE);
			} else if (items[i].equals("昵称")) {
				holder.itemImage.setVisibility(View.GONE);
				holder.itemText.setVisibility(View.VISIBLE);
				holder.arrowIcon.setVisibility(View.VISIBLE);
				
				holder.itemText.setTextColor(getResources().getColor(R.color.text_444444));
				holder.itemText.setText(User.getmUser().getNickname());
			} else if (items[i].equals("会员等级")) {
				holder.itemImage.setVisibility(View.GONE);
				holder.itemText.setVisibility(View.VISIBLE);
				holder.arrowIcon.setVisibility(View.INVISIBLE);
				
				holder.itemText.setTextColor(getResources().getColor(R.color.color_red));
				if (User.getmUser().getCardInfo().getVipCls() == Constant.VIP_NORMAL)
					holder.itemText.setText("普通会员");
				else if (User.getmUser().getCardInfo().getVipCls() == Constant.VIP_GOLD)
					holder.itemText.setText("黄金会员");
				else if (User.getmUser().getCardInfo().getVipCls() == Constant.VIP_BLACK)
					holder.itemText.setText("黑钻会员");
			} else if (items[i].equals("性别")) {
				holder.itemImage.setVisibility(View.GONE);
				holder.itemText.setVisibility(View.VISIBLE);
				holder.itemText.setTextColor(getResources().getColor(R.color.text_444444));
				// Any sex value other than SEX_WOMAN is shown as "男".
				if(User.getmUser().getSex() == Constant.SEX_WOMAN)
					holder.itemText.setText("女");
				else
					holder.itemText.setText("男");
				holder.arrowIcon.setVisibility(View.VISIBLE);
			} else {
				// The password, member card and address rows show only their title and an arrow.
				holder.itemImage.setVisibility(View.GONE);
				holder.itemText.setVisibility(View.GONE);
				holder.arrowIcon.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.itemView:
				// Gets the ViewHolder that getView stored as the tag on the tapped row view, then
				// chooses the target screen from its label.
				ViewHolder holder = (ViewHolder) v.getTag();
				if (holder.item.equals("头像")) {
					// Opens the gallery of external images; the chosen image comes back in
					// onActivityResult under request code 1000.
					Intent it = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					it.putExtra("orientation", 0);
					startActivityForResult(it, 1000);
				} else if (holder.item.equals("昵称")) {
					Intent it = new Intent(UserInfoActivity.this, ChangeNickActivity.class);
					startActivity(it);
				} else if (holder.item.equals("会员等级")) {
					// membership level is display-only
				} else if (holder.item.equals("性别")) {
					Intent it = new Intent(UserInfoActivity.this, ChangeSexActivity.class);
					startActivity(it);
				} else if (holder.item.equals("支付密码")) {
					Intent it = new Intent(UserInfoActivity.this, FindPasswordStep1Activity.class);
					// Both password rows open FindPasswordStep1Activity; the pay-password row
					// passes TYPE_PAY_PWD in the "type" extra, while the login-password row passes
					// no extra.
					it.putExtra("type", FindPasswordStep1Activity.TYPE_PAY_PWD);
					startActivity(it);
				} else if (holder.item.equals("登录密码")) {
					Intent it = new Intent(UserInfoActivity.this, FindPasswordStep1Activity.class);
					startActivity(it);
				} else if (holder.item.equals("手机绑定")) {
					Intent it = new Intent(UserInfoActivity.this, FindPasswordStep1Activity.class);
					startActivity(it);
				} else if (holder.item.equals("绑定会员卡")) {
					Intent it = new Intent(UserInfoActivity.this, MemberCardActivity.class);
					startActivity(it);
				} else if (holder.item.equals("收货地址")) {
					intent = new Intent(UserInfoActivity.this, AddressListActivity.class);
					startActivity(intent);
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// First step: the picked image is cropped to a 1:1 square of at most 100x100 pixels into
		// the cache file. UCrop then returns to this method with REQUEST_CROP.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			destinationFileName = "temp_" + System.currentTimeMillis();
			UCrop.of(selectedImage, Uri.fromFile(new File(getCacheDir(), destinationFileName)))
					.withAspectRatio(1, 1)
					.withMaxResultSize(100, 100)
					.start(this);
		}else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
			// Second step: the cropped file is uploaded along with the user's uid and token.
			final Uri resultUri = UCrop.getOutput(data);
			File file = new File(resultUri.getPath());
			Http.userUploadUserHeadImg(User.getmUser().getUid(), User.getmUser().getToken(), file, new Callback<String>() {
				@Override
				public void onResponse(Call<String> call, Response<String> response) {
					// The response can arrive after the user has left the screen; in that case it
					// is ignored.
					if (isFinishing())
						return;
					if (response.code( ) == 200) {
						Ret ret = Parser.parseRet(response.body());
						// Codes up to 200 count as success: img_path from the body becomes the new
						// head image, which is saved, shown in the list and posted for other
						// screens. Code 207 triggers re-login, and any other code is shown in a
						// toast with its number.
						if (ret.getCode() <= 200) {
							try {
								String imagePath = ret.getBody().getString("img_path");
								User.getmUser().setHeadimg(imagePath);
								Util.saveUserBean(UserInfoActivity.this, User.getmUser());
								adapter.notifyDataSetChanged();
								EventBus.getDefault().post(new UserInfoUpdateEvent(false));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if(ret.getCode() == 207){
							Util.reLogin( UserInfoActivity.this );
						} else {
							GToast.showS(ret.getMes() + ",错误码：" + ret.getCode());
						}
					} else
						GToast.showS("上传头像失败，请检查网络后重试~");
				}

				@Override
				public void onFailure(Call<String> call, Throwable t) {
					// A network failure of a finishing activity is likewise ignored; otherwise a
					// retry toast is shown.
					if (isFinishing())
						return;
					GToast.showS("上传头像失败，请检查网络后重试~");
				}
			});
			// This runs as soon as the upload is queued, before any response, so the log shows
			// only the crop output.
			GLog.e("resultUri : ", resultUri.toString() + " pacth:" + resultUri.getPath());
		} else if (resultCode == UCrop.RESULT_ERROR) {
			UCrop.getError(data);
			GToast.showS("裁剪图片失败，请重试~");
		}
	}

	/**
	 * Cached views of one row, plus the label it currently shows, which getView sets and
	 * clickListener reads.
	 */
	private class ViewHolder {
		TextView itemTitle;
		TextView itemText;
		SimpleDraweeView itemImage;
		ImageView arrowIcon;
		String item;
	}
}
