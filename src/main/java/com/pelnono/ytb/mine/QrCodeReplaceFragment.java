/*
 * Shows either a login prompt or the user's payment code as a QR image. loadData is the single
 * entry point: it checks the login state, shows or hides the prompt, requests the code through
 * Http.userGetPayCode, and on success renders it with qrCode. initView, the two EventBus
 * subscribers and a tap on the image all call it. Registration in onCreateView and unregistration
 * in onDestroyView bound how long the subscribers are live.
 */
package com.pelnono.ytb.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.pelnono.ytb.BaseProgressFragment;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.event.LoginEvent;
import com.pelnono.ytb.event.QrCodePagerSelectEvent;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.login.LoginActivity;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pay-code tab of the main pager. A logged-in user sees the payment code from User/get_pay_code
 * as a QR code for the counter to scan, fetched again whenever the tab is tapped
 * (QrCodePagerSelectEvent), on login and on a tap on the code; otherwise a login prompt.
 */
public class QrCodeReplaceFragment extends BaseProgressFragment {
    /**
     * view is the inflated root; codeImage and loginLay are looked up from it in initView, so they
     * are null until onCreateView has run.
     */
    private View view;
    private ImageView codeImage;
    private View loginLay;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This is paired with the unregister call in onDestroyView; without that call the
        // subscribers would keep calling loadData on the views of a destroyed layout.
        EventBus.getDefault().register(this);
        view = inflater.inflate(R.layout.fragment_qr_code_replace, null);
        // baseInit runs on the inflated view before initView triggers the first loadData.
        baseInit(view);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Both clickable views send their clicks to onClick on this fragment, and the first load runs
     * here, so the code is requested as soon as the view exists.
     */
    private void initView() {
        codeImage = (ImageView) view.findViewById(R.id.codeImage);
        codeImage.setOnClickListener(this);
        loginLay = view.findViewById(R.id.loginLay);
        view.findViewById(R.id.loginButton).setOnClickListener(this);
        loadData();
    }

    /**
     * Selecting the tab requests the code again each time, so the image shows the server's latest
     * code.
     */
    @Subscribe
    public void onEventMainThread(QrCodePagerSelectEvent event) {
        loadData();
    }

    /**
     * loadData checks the login state itself, so this handler only has to trigger it.
     */
    @Subscribe
    public void onEventMainThread(LoginEvent event) {
        loadData();
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own clicks before the ids below are checked.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.loginButton:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.codeImage:
                loadData();
                break;
        }
    }

    /**
     * Runs the base class's loading step first. Then it either shows the login prompt and stops,
     * or hides the prompt and requests the code with the stored uid and token.
     */
    @Override
    protected void loadData() {
        super.loadData();
        // With no user logged on, the prompt is shown and no request is made, so User.getmUser()
        // is read only after this check passes.
        if (!Util.isLogon()) {
            loginLay.setVisibility(View.VISIBLE);
            return;
        }
        loginLay.setVisibility(View.GONE);
        Http.userGetPayCode(User.getmUser().getUid(), User.getmUser().getToken(), new Callback<PayCodeResponse>() {
            @Override
            public void onResponse(Call<PayCodeResponse> call, Response<PayCodeResponse> response) {
                // The reply can arrive after the activity closes; returning here keeps the
                // callback from touching views of a finished screen.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // An HTTP 200 has three outcomes: a head code of 200 or below draws the code, 207
                // sends the user to log in again, and any other code shows the error state with
                // the server's message.
                if (response.code() == 200) {
                    if (response.body().getHead().getCode() <= 200) {
                        codeImage.setImageBitmap(qrCode(response.body().getBody().getCode()));
                        showContent();
                    } else if (response.body().getHead().getCode() == 207) {
                        Util.reLogin(getActivity());
                    } else {
                        showError();
                        GToast.showS(response.body().getHead().getMes());
                    }
                } else {
                    // Any HTTP status other than 200 shows the error state without a message,
                    // because no parsed head is read.
                    showError();
                }
            }

            @Override
            public void onFailure(Call<PayCodeResponse> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // A network or parse failure leads to the same error state as a bad status.
                showError();
            }
        });
    }

    /** The code drawn as a QR code, black on white, as large as the image view is laid out. */
    private Bitmap qrCode(String code) {
        // The image view's layout width is used for both sides; for example, a width of 600 gives
        // a 600 by 600 matrix and 360,000 pixels.
        int size = codeImage.getLayoutParams().width;
        try {
            // QRCodeWriter scales the code to fill the requested size and adds its default margin.
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // The fill is row by row: pixel (x, y) goes to index y * size + x, so with
                    // size 600 the point (10, 2) lands at 1210. A set module becomes black and an
                    // unset one white.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // ARGB_8888 stores the opaque black and white values as given, at four bytes per
            // pixel.
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // An encoding failure is logged and null is returned, so the caller gets no bitmap.
            e.printStackTrace();
            return null;
        }
    }
}
