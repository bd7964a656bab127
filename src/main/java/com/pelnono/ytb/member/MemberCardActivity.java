/*
 * Shows whether the user has a physical member card bound and lets them bind one or swap it.
 * onCreate sets up the views before loadData, since the response callback writes to them. loadData
 * requests the card info with the user's id and token. When a card is bound, the callback shows
 * the card number, picks a card picture by VIP class and records change-card mode; otherwise it
 * shows the empty layout and records bind mode. Each of the three bind and change buttons opens
 * BindCardStep1Activity with the recorded mode.
 */
package com.pelnono.ytb.member;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.CardBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.ImageUtil;
import com.pelnono.ytb.utils.Util;

import retrofit2.Call;
import retrofit2.Response;

public class MemberCardActivity extends BaseProgressActivity{
    private TextView header_title;
    private TextView header_right;
    private TextView cardNumText;
    private View hasCardLay;
    private View noCardLay;
    private SimpleDraweeView imageView;
    /**
     * Mode passed to BindCardStep1Activity; it stays at the int default of 0 until a successful
     * response sets it to the change or bind constant.
     */
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_card);
        baseInit();
        initView();
        this.loadData();
    }

    private void initView() {
        header_title = (TextView) findViewById(R.id.header_title);
        // The title stays blank until the response decides between the add and change wording.
        header_title.setText("");
        findViewById(R.id.header_back).setOnClickListener(this);
        header_right = (TextView) findViewById(R.id.header_right);
        cardNumText = (TextView) findViewById(R.id.cardNumText);
        imageView = (SimpleDraweeView) findViewById(R.id.imageView);
        findViewById(R.id.changeCardText).setOnClickListener(this);
        findViewById(R.id.toBindText).setOnClickListener(this);
        noCardLay = findViewById(R.id.noCardLay);
        hasCardLay = findViewById(R.id.hasCardLay);
    }

    @Override
    public void onClick(View view) {
        // The base class sees each click before the switch below.
        super.onClick(view);
        switch (view.getId()){
            case R.id.header_back:
                finish();
                break;
            // These three ids share one branch, so whichever is tapped, the mode sent along comes
            // from type.
            case R.id.changeCardText:
            case R.id.toBindText:
            case R.id.header_right:
                Intent it =new Intent(MemberCardActivity.this,BindCardStep1Activity.class);
                it.putExtra("type",type);
                startActivity(it);
                break;
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        Http.cardGetUserCardInfo(User.getmUser().getUid(), User.getmUser().getToken(), new retrofit2.Callback<MemberCardResponse>() {
            @Override
            public void onResponse(Call<MemberCardResponse> call, Response<MemberCardResponse> response) {
                // A reply arriving after the activity starts finishing is dropped, so no views are
                // updated.
                if(isFinishing()){
                    return;
                }
                if(response.code()==200){
                    if(response.body().getHead().getCode()<=200){
                        // The content is shown only on a successful head code; every other outcome
                        // goes to the error state or to re-login.
                        showContent();
                        CardBean bean = response.body().getBody();
                        // Only a flag of exactly 1 counts as bound, and any other value takes the
                        // no-card branch.
                        if(bean.getBindFlag()==1){
                            hasCardLay.setVisibility(View.VISIBLE);
                            noCardLay.setVisibility(View.GONE);
                            header_right.setVisibility(View.VISIBLE);
                            header_right.setText("更换实体卡");
                            header_title.setText("更换实体卡");
                            cardNumText.setText(bean.getPan());
                            // card image depends on the VIP class
                            if(bean.getVipCls() == Constant.VIP_NORMAL){
                                ImageUtil.load(imageView,"res:/" + R.drawable.img_member_card_1);
                            }else  if(bean.getVipCls() == Constant.VIP_GOLD){
                                ImageUtil.load(imageView,"res:/" + R.drawable.img_member_card_2);
                            }else  if(bean.getVipCls() == Constant.VIP_BLACK){
                                ImageUtil.load(imageView,"res:/" + R.drawable.img_member_card_4);
                            }
                            // A VIP class other than the three listed leaves the image view as it
                            // was, but the mode is still set to change card.
                            type = BindCardStep1Activity.TYPE_CHANGE_CARD;
                        }else{
                            hasCardLay.setVisibility(View.GONE);
                            noCardLay.setVisibility(View.VISIBLE);
                            header_right.setVisibility(View.VISIBLE);
                            header_right.setText("添加实体卡");
                            header_title.setText("添加实体卡");
                            type = BindCardStep1Activity.TYPE_BIND_CARD;
                        }
                    }else if(response.body().getHead().getCode() == 207){
                        Util.reLogin(MemberCardActivity.this);
                    }else{
                        showError();
                        GToast.showS(response.body().getHead().getMes());
                    }
                }else{
                    showError();
                    GToast.showS("获取数据失败，请减产网络后重试~");
                }
            }

            @Override
            public void onFailure(Call<MemberCardResponse> call, Throwable t) {
                if(isFinishing()){
                    return;
                }
                showError();
                GToast.showS("获取数据失败，请减产网络后重试~");
            }
        });
    }
}
