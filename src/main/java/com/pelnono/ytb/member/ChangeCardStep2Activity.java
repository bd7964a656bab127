/*
 * Second step of changing a member card. It takes the verified phone from the "phone" extra and
 * collects a card number, a new payment password and the old one. These are sent with the current
 * user's uid and token through Http.cardReplaceCard. The raw String reply is parsed by
 * Parser.parseRet, and on success the earlier screens of the flow are finished together with this
 * one.
 */
package com.pelnono.ytb.member;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.Parser;
import com.pelnono.ytb.http.Ret;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeCardStep2Activity extends BaseActivity implements
		View.OnClickListener {

	private String phone;
	private MaterialDialog loadingDialog;
	private EditText cardEdit;
	private EditText oldPasswordEdit;
	private EditText passwordEdit;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the bind-card step-2 layout, which must provide cardEdit and oldPasswordEdit.
		setContentView(R.layout.activity_bind_card_step2);
		initView();
	}

	private void initView() {
		phone = getIntent().getStringExtra("phone");

		loadingDialog = new MaterialDialog.Builder(this)
				.progress(true, 0)
				.progressIndeterminateStyle(false)
				.content("加载中...")
				.build();

		passwordEdit = (EditText) findViewById(R.id.passwordEdit);
		cardEdit = (EditText) findViewById(R.id.cardEdit);
		oldPasswordEdit = (EditText) findViewById(R.id.oldPasswordEdit);

		((TextView) findViewById(R.id.header_title)).setText("更换会员卡");
		findViewById(R.id.submit_text).setOnClickListener(this);
		findViewById(R.id.header_back).setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.submit_text:
			String pan = cardEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			String oldePassword = oldPasswordEdit.getText().toString();
			if (TextUtils.isEmpty(pan)) {
				GToast.showS("卡号不能为空");
			} else if (Util.checkPayPassword(password)
					&& Util.checkPayPassword(oldePassword)) {
				// The text is Base64-encoded from the platform-charset bytes. With Base64.DEFAULT
				// the encoder also appends a line break, which becomes part of the value sent.
				String enPassword = new String(Base64.encode(password.getBytes(), Base64.DEFAULT));
				String enOldPassword = new String(Base64.encode(oldePassword.getBytes(), Base64.DEFAULT));
				replace(pan, enPassword, enOldPassword);
			}

			break;

		default:
			break;
		}
	}

	private void replace(String pan, String password, String oldePassword) {
		// User.getmUser() must be set, because the uid and token are read from it.
		Http.cardReplaceCard(User.getmUser().getUid(), User.getmUser().getToken(), pan, password, oldePassword, phone, new Callback<String>() {

			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				if (!isFinishing()) {
					if (response.code() == 200) {
						Ret ret = Parser.parseRet(response.body());
						GToast.showS(ret.getMes());
						// Head codes 200 and below count as success. The loop walks the inherited
						// activities collection and finishes any BindCardStep1Activity or
						// MemberCardActivity instance.
						if (ret.getCode() <= 200) {
							for (BaseActivity activity : activities) {
								if (activity instanceof BindCardStep1Activity) {
									activity.finish();
								}
								if (activity instanceof MemberCardActivity) {
									activity.finish();
								}
								finish();
							}
						}
					} else {
						GToast.showS("更改会员卡失败，请检查网络后重试~");
					}
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				if (!isFinishing()) {
					GToast.showS("更改会员卡失败，请检查网络后重试~");
				}
			}
		});
	}
}
