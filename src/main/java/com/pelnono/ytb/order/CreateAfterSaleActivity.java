/*
 * Lets the user request after-sale service (exchange or return) for one ordered good, passed in
 * the launching Intent as a serialized GoodBean plus an order state string. initView fills in the
 * product summary, a typed-length counter for the reason text and an image grid run by
 * AddImageDelegate. The exchange option is hidden when the state equals
 * Constant.ORDER_STATE_WAIT_SEND. The contact address is picked in AddressListActivity and arrives
 * as an AddressChooseEvent over EventBus, so the activity stays registered from onCreate until
 * onDestroy. Submitting checks the address, the service type and the reason, then uploads
 * everything through Http.order_add_after_sale; on success it posts AfterSaleUpdateEvent and
 * closes itself along with any open OrderEvaluateActivity.
 */
package com.pelnono.ytb.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.AddressBean;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.delegate.AddImageDelegate;
import com.pelnono.ytb.event.AddressChooseEvent;
import com.pelnono.ytb.event.AfterSaleUpdateEvent;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.Parser;
import com.pelnono.ytb.http.Ret;
import com.pelnono.ytb.mine.AddressListActivity;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateAfterSaleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "bean" extra in initView; it supplies the display fields and the item id and
     * quantity sent with the request.
     */
    private GoodBean bean;
    /**
     * Only compared with ORDER_STATE_WAIT_SEND; a null or any other value leaves the exchange
     * option visible.
     */
    private String state;

    /**
     * Both request codes go to AddImageDelegate.attachView, and onActivityResult uses them to tell
     * "add photos" results from "view or edit photos" results.
     */
    public static final int REQUEST_ADD_PRODUCT = 200;
    public static final int REQUEST_VIEW_PRODUCT = 202;

    private EditText editText;
    private AddImageDelegate productPicDelegate;
    private TextView editNumText;
    /**
     * Non-cancelable spinner shown for the upload; each callback dismisses it unless the activity
     * is already finishing.
     */
    private MaterialDialog loadingDialog;
    private RadioButton exchangeRadio;//换货
    private RadioButton returnRadio;//退货

    private View noAddressLay;
    private View addressLay;
    private TextView receiverText;
    private TextView addressText;
    private TextView phoneText;
    private AddressBean addressBean;//选择的地址对象

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The address screen is opened with startActivity, not for a result, so its choice can
        // only come back as an event; staying registered while paused lets it reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_create_aftersale);
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** 地址等信息的初始化 */
    private void initView() {
        loadingDialog = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .cancelable(false)
                .content("加载中...")
                .build();

        // Callers must supply this extra, because bean is dereferenced right below.
        bean = (GoodBean) getIntent().getSerializableExtra("bean");
        state = getIntent().getStringExtra("state");

        ((TextView) findViewById(R.id.header_title)).setText("售后");
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.submitText).setOnClickListener(this);
        SimpleDraweeView imageView = (SimpleDraweeView) findViewById(R.id.imageView);
        ImageUtil.load(imageView, bean.getImg_url());
        TextView titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(bean.getTitle());
        TextView priceText = (TextView) findViewById(R.id.priceText);
        priceText.setText("¥"+bean.getSale_price());
        TextView numText = (TextView) findViewById(R.id.numText);
        numText.setText("x"+bean.getQuantity());
        exchangeRadio = (RadioButton)findViewById(R.id.exchangeRadio);
        returnRadio = (RadioButton)findViewById(R.id.returnRadio);
        // The constant comes first, so a null state falls to the else branch.
        if(Constant.ORDER_STATE_WAIT_SEND.equals(state)){
            exchangeRadio.setVisibility(View.GONE);
        }else {
            exchangeRadio.setVisibility(View.VISIBLE);
        }
        GridView gridView = (GridView) findViewById(R.id.gridView);
        productPicDelegate = new AddImageDelegate(this);
        productPicDelegate.attachView(gridView, 4, 4, REQUEST_ADD_PRODUCT, REQUEST_VIEW_PRODUCT);

        editText = (EditText) findViewById(R.id.editText);
        editNumText = (TextView) findViewById(R.id.editNumText);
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
                // Shows the current length against 200, e.g. 37 typed characters give "37/200"; it
                // displays the count but does not cut the text.
                editNumText.setText(num + "/200");
            }
        });

        noAddressLay = findViewById(R.id.noAddressLay);
        noAddressLay.setOnClickListener(this);
        addressLay = findViewById(R.id.addressLay);
        addressLay.setOnClickListener(this);
        receiverText = (TextView) findViewById(R.id.receiverText);
        addressText = (TextView) findViewById(R.id.addressText);
        phoneText = (TextView) findViewById(R.id.phoneText);
    }

    @Override
    public void onClick(View view) {
        Intent it;
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.noAddressLay:
            case R.id.addressLay://设置地址
                it = new Intent(this, AddressListActivity.class);
                // The choice comes back through AddressChooseEvent, not onActivityResult.
                it.putExtra("type",AddressListActivity.TYPE_CHOOSE);//type==1 选择地址回调
                startActivity(it);
                break;
            case R.id.submitText:
                createAfterSale();
                break;
        }
    }

    /** 服务端创建售后 */
    private void createAfterSale() {

        // Checks run in order: address, then service type, then reason; the first one that fails
        // shows a toast and stops the submit.
        if (addressBean == null){
            GToast.showS("请先设置联系地址");
            return;
        }

        // With both radios unchecked the method returns first, so 0 is kept only when exchange is
        // checked; return sets 1.
        int service_type = 0;
        if (!exchangeRadio.isChecked() && !returnRadio.isChecked()) {
            GToast.showS("请选择服务类型~");
            return;
        } else {//换货 退货 只能选一个
            if (exchangeRadio.isChecked()){
                service_type = 0;
            }else if (returnRadio.isChecked()){
                service_type = 1;
            }
        }

        // Only an empty field is rejected; a reason made only of spaces passes.
        if (TextUtils.isEmpty(editText.getText())) {
            GToast.showS("请描述退换货原因~");
            return;
        }

        // Photo paths become File objects in the delegate's order; with no photos an empty list is
        // still sent.
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < productPicDelegate.getPics().size(); i++) {
            files.add(new File(productPicDelegate.getPics().get(i)));
        }

        // The parts are joined with no separators, the same way the address is shown on screen.
        String address = addressBean.getProvince_name() + addressBean.getCity_name() + addressBean.getArea_name() + addressBean.getDetailaddress();
        loadingDialog.show();
        // User id and token come from User.getmUser(); the quantity is always the whole quantity
        // on the order line.
        Http.order_add_after_sale(User.getmUser().getUid(), User.getmUser().getToken(), bean.getId(), //用户id, token, 订单产品id
                service_type, //服务类型 : 0 换货 , 1 退货
                bean.getQuantity(), //申请售后的商品数量
                editText.getText().toString(),//描述
                addressBean.getReceiver(),//联系人
                addressBean.getPhone(),//联系电话
                address,//联系地址

                files,//申请售后时上传的图片
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // When the user has already left the screen, the response is dropped
                        // without touching the dialog or showing toasts.
                        if (isFinishing()) {
                            return;
                        }
                        loadingDialog.dismiss();
                        // Only HTTP 200 bodies are parsed; any other status just dismisses the
                        // dialog with no message.
                        if (response.code() == 200) {
                            Ret ret = Parser.parseRet(response.body());
                            // Server codes up to 200 count as success, e.g. 200 succeeds while 201
                            // shows the server's message.
                            if (ret.getCode() <= 200) {
                                EventBus.getDefault().post(new AfterSaleUpdateEvent());
                                GToast.showS("申请售后成功，请等待客服审核~");
                                // Walks the activity list inherited from BaseActivity and finishes
                                // every OrderEvaluateActivity in it, then finishes itself.
                                for (Activity activity : activities) {
                                    if (activity instanceof OrderEvaluateActivity) {
                                        activity.finish();
                                    }
                                }
                                finish();
                            } else {
                                GToast.showS(ret.getMes());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A network failure only dismisses the dialog, so the user can tap submit
                        // again.
                        if (isFinishing()) {
                            return;
                        }
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * No threadMode is given, so EventBus runs this on whichever thread posts the event.
     */
    @Subscribe
    public void onEventMainThread(AddressChooseEvent event) {
        addressBean = event.getAddressBean();
        // Only a non-null address swaps the empty placeholder for the filled address block.
        if (addressBean != null) {
            noAddressLay.setVisibility(View.GONE);
            addressLay.setVisibility(View.VISIBLE);

            receiverText.setText(addressBean.getReceiver());
            phoneText.setText(addressBean.getPhone());
            String address = addressBean.getProvince_name() + addressBean.getCity_name() + addressBean.getArea_name() + addressBean.getDetailaddress();
            addressText.setText(address);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photos picked for the add request are appended to the delegate's current list.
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
