/*
 * Collects a feedback text and an optional contact string, and sends them to the server with the
 * signed-in user's uid. A text watcher keeps a length counter next to the content field. The
 * header button checks that the content is not empty before calling feedback. The callback closes
 * the screen on success, or calls Util.reLogin on code 207.
 */
package com.pelnono.ytb.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
    private MaterialDialog loadingDialog;
    private EditText contentEdit,contactEdit;
    /**
     * Shows the content length against 200 and is kept current by watcher.
     */
    private TextView numText;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView(){
        loadingDialog = new MaterialDialog.Builder(this).progress(true,0).progressIndeterminateStyle(false)
                .content("加载中...").build();
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.header_title)).setText("意见反馈");
        contentEdit = (EditText) findViewById(R.id.contentEdit);
        // watcher is a field initializer, so it already exists when initView runs during onCreate.
        contentEdit.addTextChangedListener(watcher);
        contactEdit = (EditText) findViewById(R.id.contactEdit);
        numText = (TextView) findViewById(R.id.numText);
        TextView header_right = (TextView) findViewById(R.id.header_right);
        header_right.setVisibility(View.VISIBLE);
        header_right.setText("提交");
        header_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_right:
                String content = contentEdit.getText().toString();
                // Only the content is required. An empty contact field is sent as an empty string.
                if(TextUtils.isEmpty(content)){
                    GToast.showS("反馈内容不能为空");
                    return;
                }
                feedback(content);
                break;
            case R.id.header_back:
                finish();
                break;
        }
    }

    private void feedback(String content){
        loadingDialog.show();
        Http.userFeedback(User.getmUser().getUid(), content, contactEdit.getText().toString(),
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Returns at once if the activity is finishing, so the dialog is left as
                        // it is and no toast appears.
                        if(isFinishing()){
                            return;
                        }
                        loadingDialog.dismiss();
                        if(response.code() == 200){
                            Ret ret = Parser.parseRet(response.body());
                            // Codes up to 200 mean success and close the screen, 207 calls
                            // Util.reLogin, and any other code shows the server message. Unlike
                            // the address screen, the message is not shown on success.
                            if(ret.getCode() <= 200){
                                GToast.showS("反馈成功");
                                finish();
                            }else if(ret.getCode() == 207){
                                Util.reLogin(FeedbackActivity.this);
                            }else{
                                GToast.showS(ret.getMes());
                            }
                        }else{
                            GToast.showS("反馈失败，请检查网络后重试~");
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (isFinishing()) {
                            return;
                        }
                        loadingDialog.dismiss();
                        // A transport failure gets the same toast as a non-200 status, and the
                        // screen stays open so the text can be sent again.
                        GToast.showS("反馈失败，请检查网络后重试~");
                    }
                });
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts the characters of the whole text after each edit. For example, 15 characters
            // shows 15/200.
            numText.setText(s.toString().length() + "/200");
        }
    };
}
