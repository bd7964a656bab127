/*
 * Lets the signed-in user replace their nickname and sends it to the server. A tap on the header
 * save text validates the typed value, then change() shows the loading dialog and calls
 * Http.userUpdateUserInfo. On success the callback writes the nickname returned by the server into
 * the shared User, saves it with Util.saveUserBean, posts a UserInfoUpdateEvent and closes the
 * screen.
 */
package com.pelnono.ytb.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.event.UserInfoUpdateEvent;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.Parser;
import com.pelnono.ytb.http.Ret;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeNickActivity extends BaseActivity implements View.OnClickListener
{

	private EditText nickEdit;

	private MaterialDialog loadingDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_nick);
		initView();
	}

	private void initView()
	{
		// Built once here and reused by every save: change() shows it and each callback path
		// dismisses it.
		loadingDialog = new MaterialDialog.Builder(this).progress(true, 0).progressIndeterminateStyle(false).content("加载中...").build();
		TextView header_right = (TextView) findViewById(R.id.header_right);
		header_right.setText("保存");
		header_right.setOnClickListener(this);
		header_right.setVisibility(View.VISIBLE);
		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("修改昵称");
		nickEdit = (EditText) findViewById(R.id.nickEdit);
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
			// Empty text is rejected, and so is text equal to the stored nickname, so a request
			// only goes out for a real change. The comparison is exact: "Bob " differs from "Bob".
			String nick = nickEdit.getText().toString();
			if (TextUtils.isEmpty(nick))
			{
				GToast.showS("昵称不能为空！");
			}
			else if (nick.equals(User.getmUser().getNickname()))
			{
				GToast.showS("新昵称需要与原昵称不同！");
			}
			else
			{
				change(nick);
			}
			break;
		}
	}

	// 修改
	private void change(String nick)
	{
		loadingDialog.show();
		// Only the new nickname and the user's current sex are filled in; every other optional
		// slot is passed as null.
		Http.userUpdateUserInfo(User.getmUser().getUid(), User.getmUser().getToken(), null, nick, null, User.getmUser().getSex(), null, null, null,
			null, new Callback<String>()
			{
				@Override
				public void onResponse(Call<String> call, Response<String> response)
				{
					// The reply can arrive after the screen has started closing; this check then
					// skips all dialog, toast and navigation work.
					if (!isFinishing())
					{
						loadingDialog.dismiss();
						// HTTP status and app result code are checked separately. On HTTP 200 the
						// server message is always shown; a Ret code up to 200 counts as success,
						// 207 sends the user to log in again, and any other code only shows the
						// message.
						if (response.code() == 200)
						{
							Ret ret = Parser.parseRet(response.body());
							GToast.showS(ret.getMes());
							if (ret.getCode() <= 200)
							{
								JSONObject body = ret.getBody();
								try
								{
									// The stored nickname is taken from the reply body, not the
									// typed text. If the key is missing, the JSONException skips
									// saving and the event, but finish() below still runs.
									String nick = body.getString("nickname");
									User.getmUser().setNickname(nick);
									Util.saveUserBean(ChangeNickActivity.this, User.getmUser());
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
								Util.reLogin(ChangeNickActivity.this);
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
