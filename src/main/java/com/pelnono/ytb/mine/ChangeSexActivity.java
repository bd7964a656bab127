/*
 * Lets the signed-in user pick a sex with two radio buttons and save it to the server. initView
 * checks the button that matches the stored sex, onCheckedChanged keeps the sex field in step with
 * the chosen button, and the header save text either closes at once when nothing changed or calls
 * change(). change() sends the value through Http.userUpdateUserInfo and, on success, stores the
 * sex returned by the server in the shared User, saves it and posts a UserInfoUpdateEvent before
 * closing.
 */
package com.pelnono.ytb.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.event.UserInfoUpdateEvent;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.Parser;
import com.pelnono.ytb.http.Ret;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeSexActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{

	private RadioButton manRadio;

	private RadioButton womanRadio;

	/**
	 * Value sent on save. It starts at the int default of 0 and is set only through
	 * onCheckedChanged. If the stored sex matches neither constant, no button is checked and the
	 * field keeps 0.
	 */
	private int sex;  // 0 - 男  1 - 女

	private MaterialDialog loadingDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_nick);
		initView();
	}

	private void initView()
	{
		loadingDialog = new MaterialDialog.Builder(this).progress(true, 0).progressIndeterminateStyle(false).content("加载中...").build();
		TextView header_right = (TextView) findViewById(R.id.header_right);
		header_right.setVisibility(View.VISIBLE);
		header_right.setText("保存");
		header_right.setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("性别");
		findViewById(R.id.header_back).setOnClickListener(this);
		manRadio = (RadioButton) findViewById(R.id.manRadio);
		manRadio.setOnCheckedChangeListener(this);
		womanRadio = (RadioButton) findViewById(R.id.womanRadio);
		womanRadio.setOnCheckedChangeListener(this);
		// The listeners are attached before these setChecked calls, so checking the initial button
		// also fires onCheckedChanged and fills the sex field.
		if (User.getmUser().getSex() == Constant.SEX_MAN)
		{
			manRadio.setChecked(true);
		}
		else if (User.getmUser().getSex() == Constant.SEX_WOMAN)
		{
			womanRadio.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
	{
		// Each branch unchecks the other button by hand. That call re-enters this method with
		// isChecked false, and this guard ignores it, so the two buttons never loop.
		if (isChecked)
		{
			switch (compoundButton.getId())
			{
			case R.id.manRadio:
				womanRadio.setChecked(false);
				sex = Constant.SEX_MAN;
				break;
			case R.id.womanRadio:
				manRadio.setChecked(false);
				sex = Constant.SEX_WOMAN;
				break;
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.header_back:
			finish();
			break;
		case R.id.header_right:
			GLog.e("ok", "sex : " + sex);
			// If the value equals the stored sex, no request is made; the screen just reports
			// completion and closes.
			if (User.getmUser().getSex() == sex)
			{
				GToast.showS("修改完成");
				finish();
			}
			else
			{
				change(sex);
			}
			break;
		}
	}

	/**
	 * The sex parameter is shadowed inside the callback by the value read from the reply.
	 */
	private void change(final int sex)
	{
		loadingDialog.show();
		// Only the sex slot is filled in; every other optional field is passed as null.
		Http.userUpdateUserInfo(User.getmUser().getUid(), User.getmUser().getToken(), null, null, null, sex, null, null, null, null,
			new Callback<String>()
			{
				@Override
				public void onResponse(Call<String> call, Response<String> response)
				{
					// Skips all UI work if the reply arrives after the screen has started closing.
					if (!isFinishing())
					{
						loadingDialog.dismiss();
						if (response.code() == 200)
						{
							Ret ret = Parser.parseRet(response.body());
							GToast.showS(ret.getMes());
							// A Ret code up to 200 is success, and 207 forces a new login. With
							// any other code only the server message shown above remains.
							if (ret.getCode() <= 200)
							{
								JSONObject body = ret.getBody();
								try
								{
									// The stored sex comes from the server reply. A missing key
									// skips saving and the event, but finish() still runs.
									int sex = body.getInt("sex");
									User.getmUser().setSex(sex);
									Util.saveUserBean(ChangeSexActivity.this, User.getmUser());
									EventBus.getDefault().post(new UserInfoUpdateEvent(false));
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
								finish();
							}
							else if (ret.getCode() == 207)
							{
								Util.reLogin(ChangeSexActivity.this);
							}
						}
						else
						{
							GToast.showS("修改昵称失败，请检查网络连接后重试~");
						}
					}
				}

				@Override
				public void onFailure(Call<String> call, Throwable t)
				{
					if (!isFinishing())
					{
						loadingDialog.dismiss();
						GToast.showS("修改昵称失败，请检查网络连接后重试~");
					}
				}
			});
	}

}
