/*
 * Claims one coupon for the logged-on user and reports the outcome in a toast. No request is sent
 * when there is no user or the user is not logged on. Server results are read from the string body
 * through Parser.
 */
package com.pelnono.ytb.coupon;

import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.Parser;
import com.pelnono.ytb.http.Ret;
import com.pelnono.ytb.utils.GToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReceiveCouponDelegate {

    public static void receiveCoupon(String couponId) {
        // A missing user or one not logged on gets a prompt to log in instead of a request.
        if (User.getmUser() != null && User.getmUser().isLogOn()) {
            Http.userReceiveCupon(User.getmUser().getUid(), User.getmUser().getToken(), couponId, new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.code() == 200) {
                        Ret ret = Parser.parseRet(response.body());
                        // As in the coupon list, a code of 200 or below means success; otherwise
                        // the server's own message is shown.
                        if (ret.getCode() <= 200) {
                            GToast.showS("领取优惠券成功");
                        } else {
                            GToast.showS(ret.getMes());
                        }
                    } else {
                        // Any HTTP status other than 200 gets the same message as a network
                        // failure.
                        GToast.showS("领取优惠券失败，请检查网络后重试~");
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    GToast.showS("领取优惠券失败，请检查网络后重试~");
                }
            });
        } else {
            GToast.showS("请先登录账号");
        }
    }
}
