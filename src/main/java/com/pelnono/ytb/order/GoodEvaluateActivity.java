/*
 * Lets the user rate and review one ordered good, passed in as a serialized GoodBean under the
 * "bean" extra. initView shows the good's image, a rating bar, a review field with a length
 * counter, a header "submit" action and a photo grid run by AddImageDelegate. Tapping submit calls
 * evaluate, which uploads the photos, star count and text through Http.Goods_add_valuation. Its
 * callback finishes the screen on success, sends the user to log in again on code 207, and
 * otherwise shows a message. Photo picker results come back through onActivityResult under the two
 * request codes given to the delegate.
 */
package com.pelnono.ytb.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.delegate.AddImageDelegate;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.Parser;
import com.pelnono.ytb.http.Ret;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.ImageUtil;
import com.pelnono.ytb.utils.Util;
import com.pelnono.ytb.widget.XLHRatingBar;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodEvaluateActivity extends BaseActivity implements View.OnClickListener {

    private EditText editText;
    private AddImageDelegate productPicDelegate;
    /**
     * Handed to AddImageDelegate.attachView and matched again in onActivityResult to tell adding
     * photos from viewing them.
     */
    public static final int REQUEST_ADD_PRODUCT = 200;
    public static final int REQUEST_VIEW_PRODUCT = 202;
    private static final String TAG = "GoodEvaluateActivity";

    private GoodBean bean;
    private MaterialDialog loadingDialog;
    private XLHRatingBar ratingBar;
    private TextView numText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_evaluate);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        loadingDialog = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .cancelable(false)
                .content("加载中...")
                .build();

        ((TextView) findViewById(R.id.header_title)).setText("评价商品");
        findViewById(R.id.header_back).setOnClickListener(this);

        // Required extra; bean.getImg_url() right below dereferences it.
        bean = (GoodBean) getIntent().getSerializableExtra("bean");
        SimpleDraweeView imageView = (SimpleDraweeView) findViewById(R.id.imageView);
        ImageUtil.load(this, imageView, bean.getImg_url());

        ratingBar = (XLHRatingBar) findViewById(R.id.ratingBar);

        editText = (EditText) findViewById(R.id.editText);
        numText = (TextView) findViewById(R.id.numText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int num = editable.length();
                // Shows typed length against 200, e.g. "12/200"; input is not cut here.
                numText.setText(num + "/200");
            }
        });

        // The shared header's right-hand text is shown and relabelled to act as the submit button.
        TextView header_right = (TextView) findViewById(R.id.header_right);
        header_right.setVisibility(View.VISIBLE);
        header_right.setText("提交");
        header_right.setOnClickListener(this);

        GridView gridView = (GridView) findViewById(R.id.gridView);
        productPicDelegate = new AddImageDelegate(this);
        productPicDelegate.attachView(gridView, 4, 4, REQUEST_ADD_PRODUCT, REQUEST_VIEW_PRODUCT);
    }

    /** 提交评价到服务端 */
    private void evaluate() {
        // Sends without checking input, so an empty review with no photos is submitted as is.
        loadingDialog.show();
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < productPicDelegate.getPics().size(); i++) {
            files.add(new File(productPicDelegate.getPics().get(i)));
        }

        // The star count is whatever XLHRatingBar.getCountSelected returns at tap time.
        Http.Goods_add_valuation(User.getmUser().getUid(), User.getmUser().getToken(), bean.getId(), //用户id, 用户token, 订单产品ID
                files, //评价图
                ratingBar.getCountSelected(),//评价星级
                editText.getText().toString(),//评价内容
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Skips all UI work once the user has left the screen.
                        if (isFinishing()) {
                            return;
                        }
                        loadingDialog.dismiss();
                        if (response.code() == 200) {
                            Ret ret = Parser.parseRet(response.body());
                            // Codes up to 200 mean success; exactly 207 triggers Util.reLogin; any
                            // other code, e.g. 300, shows the server's message.
                            if (ret.getCode() <= 200) {
                                GToast.showS("提交成功");
                                finish();
                            } else if(ret.getCode() == 207){
                                Util.reLogin(GoodEvaluateActivity.this);
                            }else{
                                GToast.showS(ret.getMes());
                            }
                        }else {
                            // A non-200 HTTP status shows its reason phrase when one is present.
                            if (response.message() != null){
                                GToast.showS(response.message());
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (isFinishing()) {
                            return;
                        }
                        loadingDialog.dismiss();
                        // Unlike a server error, a network failure always shows a fixed retry
                        // toast.
                        GToast.showS("提交评价失败,请查看网络连接后重试~");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.header_right://提交
                evaluate();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photos returned for the add request are appended to the grid.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ADD_PRODUCT) {
            ArrayList<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");

                for (String photo : photos) {
                    GLog.e("onActivityResult", "photo : " + photo);
                }
            }
            // A result without data adds nothing.
            if (photos != null) {
                productPicDelegate.addPic(photos);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_VIEW_PRODUCT) {
            ArrayList<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");

                for (String photo : photos) {
                    GLog.e("onActivityResult", "photo : " + photo);
                }
            }
            // A result without data keeps the list as it is.
            if (photos != null && productPicDelegate.getPics().size() != photos.size()) {
                productPicDelegate.getPics().clear();
                productPicDelegate.addPic(photos);
            }
        }
    }
}
