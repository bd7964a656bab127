/*
 * Final registration step: reads the User passed in the "bean" extra, collects a password and its
 * repeat, and submits them through Http.userReg. On a success head code, the returned User is
 * marked logged on, set as the current user and saved, and then the main screen is restarted. A
 * loading dialog covers the request and is dismissed in both callbacks.
 */
package com.pelnono.ytb.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegsiterStep3Activity extends BaseLoginActivity implements View.OnClickListener {

	private MaterialDialog loadingDialog;
	private EditText passwordEdit;
	private EditText repeatEdit;
	private User user;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_step3);
		initView();
	}

	private void initView() {
		loadingDialog = new MaterialDialog.Builder(this)
		.progress(true, 0)
		.progressIndeterminateStyle(false)
		.content("加载中...")
		.build();
		
		// Set from the "bean" extra. onClick dereferences it on submit, so the starting Intent
		// must carry a User under that key.
		user = (User) getIntent().getSerializableExtra("bean");
		
		((TextView) findViewById(R.id.header_title)).setText("注册");
		findViewById(R.id.header_back).setOnClickListener(this);
		findViewById(R.id.submit_text).setOnClickListener(this);
		passwordEdit = (EditText) findViewById(R.id.passwordEdit);
		repeatEdit = (EditText) findViewById(R.id.repeatEdit);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit_text:
			// The request is sent only when Util.checkPwdAndRepeat accepts both fields; the value
			// sent is then read from the repeat field.
			if (Util.checkPwdAndRepeat(passwordEdit.getText().toString(), repeatEdit.getText().toString())) {
				String pwd = repeatEdit.getText().toString();
				// What is sent is the result of applying Util.md5 twice to the entered text.
				pwd = Util.md5(Util.md5(pwd));
				// uid is null for a new account. The province, city and area codes are turned into
				// strings by concatenating them with an empty string.
				register(null, user.getPhone(), user.getName(), user.getNickname(), user.getCertNo(), user.getSex(), ""+user.getProvinceCode(), ""+user.getCityCode(), ""+user.getAreaCode(), pwd);
			}
			break;
		case R.id.header_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	
	private void register(String uid, String phone, String name, String nickName, String certNo, int sex, String province, String city, String area, String pwd) {
		
		loadingDialog.show();
		
		Http.userReg(uid, phone, name, nickName, certNo, sex, province, city, area, pwd, new Callback<RegResponse>() {
			
			@Override
			public void onResponse(Call<RegResponse> call, Response<RegResponse> response) {
				loadingDialog.dismiss();
				// HTTP 200 only means the transport worked. The server message is always shown,
				// and the account counts as created only when the head code is 200 or below.
				if (response.code() == 200) {
					GToast.showS(response.body().getHead().getMes());
					if (response.body().getHead().getCode() <= 200) {
						User user = response.body().getBody();
						// The user is marked logged on, set and saved before reStartMain, so the
						// restarted main screen already has the new session; finishLogin runs
						// last.
						user.setLogOn(true);
						User.setmUser(user);
						Util.saveUserBean(RegsiterStep3Activity.this, user);
						reStartMain();
						finishLogin();
					}
					
				} else {
					GToast.showS("注册失败，请检查网络后重试~");
				}
			}
			
			@Override
			public void onFailure(Call<RegResponse> call, Throwable t) {
				GLog.e("onFailure", t.toString());
				loadingDialog.dismiss();
				GToast.showS("注册失败，请检查网络后重试~");
			}
		});
	}
}
