/*
 * Shared first step for binding or changing a member card; the "type" extra picks the titles and
 * the second screen. Requesting an SMS code starts a 30-second countdown on a Timer thread, which
 * posts to mHandler so the button text updates on the main thread. Submitting verifies the phone
 * and code; on success the matching step-2 screen opens with the trimmed phone. Head code 207
 * sends the user through Util.reLogin.
 */
package com.pelnono.ytb.member;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.login.GetCodeResponse;
import com.pelnono.ytb.mine.BindMemberCardStep2Activity;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindCardStep1Activity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Message id the countdown timer posts so that mHandler refreshes the get-code button.
	 */
	private static final int COUNT_DOWN = 101;
	/**
	 * Accepted values of the "type" extra. Any other value leaves the titles unset and makes
	 * gotoStep2 do nothing.
	 */
	public static final int TYPE_BIND_CARD = 0;
	public static final int TYPE_CHANGE_CARD = 1;
	private MaterialDialog loadingDialog;
	private EditText phoneEdit;
	private TextView getCodeText;
	/**
	 * Seconds left on the countdown. It is decremented on the Timer thread and read by mHandler on
	 * the main thread.
	 */
	private int count;
	private EditText codeEdit;
	private int type;
	private TextView step2Text;

	/**
	 * While count is positive, shows the remaining seconds in the label. At zero it re-enables the
	 * button and restores the plain label.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case COUNT_DOWN:
				if (count > 0) {
					getCodeText.setText("获取验证码（"+count+"秒）");
				} else {
					getCodeText.setEnabled(true);
					getCodeText.setText("获取验证码");
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_card_step1);
		initView();
	}

	private void initView() {
		if (getIntent() != null) {
			// The value stays TYPE_BIND_CARD (0) when the extra is absent.
			type = getIntent().getIntExtra("type", 0);
		}

		loadingDialog = new MaterialDialog.Builder(this)
				.progress(true, 0)
				.progressIndeterminateStyle(false)
				.content("加载中...")
				.build();

		step2Text = (TextView) findViewById(R.id.step2Text);
		
		phoneEdit = (EditText) findViewById(R.id.phoneEdit);

		if (type == TYPE_BIND_CARD) {
			((TextView) findViewById(R.id.header_title)).setText("绑定会员卡");
			step2Text.setText("绑定会员卡");
		} else if (type == TYPE_CHANGE_CARD) {
			((TextView) findViewById(R.id.header_title)).setText("变更会员卡");
			step2Text.setText("变更会员卡");
		}

		findViewById(R.id.header_back).setOnClickListener(this);
		findViewById(R.id.submit_text).setOnClickListener(this);
		getCodeText = (TextView) findViewById(R.id.getCodeText);
		getCodeText.setOnClickListener(this);
		codeEdit = (EditText) findViewById(R.id.codeEdit);
		
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.getCodeText:
			// The trimmed number is used only to reject blank input before requesting a code.
			if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
				GToast.showS("手机号码不能为空");
			} else {
				getCode(phoneEdit.getText().toString());
			}
			break;
		case R.id.submit_text:
			if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
				GToast.showS("手机号码不能为空");
			} else if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
				GToast.showS("验证码不能为空");
			} else {
				// The dialog shown here is closed by verifyCode's callbacks through
				// dismissLoading.
				loadingDialog.show();
				verifyCode(phoneEdit.getText().toString());
			}
			break;

		default:
			break;
		}
	}

	private void dismissLoading() {
		// Dismissal is delayed by 800 ms on a Handler bound to the calling thread's looper, so the
		// dialog stays visible briefly after the response.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				loadingDialog.dismiss();

			}
		}, 800);
	}

	private void gotoStep2() {
		if (type == TYPE_BIND_CARD) {
			Intent it = new Intent(this, BindMemberCardStep2Activity.class);
			it.putExtra("phone", phoneEdit.getText().toString().trim());
			startActivity(it);
		} else if (type == TYPE_CHANGE_CARD) {
			Intent it = new Intent(this, ChangeCardStep2Activity.class);
			it.putExtra("phone", phoneEdit.getText().toString().trim());
			startActivity(it);
		}
	}

	private void verifyCode(String phone) {

		Http.commonVerifyMsnCode(phone, codeEdit.getText().toString(),
				new Callback<GetCodeResponse>() {
					@Override
					public void onResponse(Call<GetCodeResponse> call,
							Response<GetCodeResponse> response) {
						// Responses that arrive once the activity is finishing are ignored, so no
						// dialog or toast touches a closing screen.
						if (!isFinishing()) {
							dismissLoading();
							if (response.code() == 200) {
								GToast.showS(response.body().getHead().getMes());
								// Head codes up to 200 count as success and 207 triggers a
								// re-login; any other code only shows the server message.
								if (response.body().getHead().getCode() <= 200) {
									gotoStep2();
								} else if (response.body().getHead().getCode() == 207) {
									Util.reLogin(BindCardStep1Activity.this);
								}
							} else {
								GToast.showS("连接服务器失败，请检查网络后重试~");
							}
						}
					}

					@Override
					public void onFailure(Call<GetCodeResponse> call,
							Throwable t) {
						if (!isFinishing()) {
							dismissLoading();
							GToast.showS("连接服务器失败，请检查网络后重试~");
						}
					}
				});
	}

	private void getCode(String phone) {
	
		// A new Timer is created for each request, and it cancels itself once count reaches zero.
		final Timer timer = new Timer();

		count = 30;
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				// With a delay of 0 and a period of 1000 ms, the first run happens at once. Count
				// goes 30→29 immediately, so the label first shows 29 and reaches 0 after about 29
				// more seconds.
				count--;
				mHandler.sendEmptyMessage(COUNT_DOWN);
				if (count <= 0) {
					timer.cancel();
				}
			}
		};
		timer.scheduleAtFixedRate(task, 0, 1000);
		// The button is disabled before the request, and only mHandler re-enables it when the
		// countdown ends, whatever the outcome of sending the code.
		getCodeText.setEnabled(false);
		Http.commonSendMsnCode(phone, 1, new Callback<GetCodeResponse>() {

			@Override
			public void onResponse(Call<GetCodeResponse> call,
					Response<GetCodeResponse> response) {

				if (response.code() == 200) {
					GToast.showS(response.body().getHead().getMes());
				} else {
					GToast.showS("连接服务器失败，请检查网络后重试~");
				}

			}

			@Override
			public void onFailure(Call<GetCodeResponse> call, Throwable t) {
				GToast.showS("连接服务器失败，请检查网络后重试~");
			}
		});
	}

}
