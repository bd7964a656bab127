/*
 * Reads the saved image url and seconds, shows the image and posts finishRunnable after that
 * delay; the skip label finishes the screen early. The request started in onCreate only writes
 * SharedUtil and never touches this screen's views. onDestroy removes the pending runnable, so an
 * early exit leaves no delayed finish behind.
 */
package com.pelnono.ytb.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.Parser;
import com.pelnono.ytb.http.Ret;
import com.pelnono.ytb.utils.ImageUtil;
import com.pelnono.ytb.utils.SharedUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Start screen over MainActivity, which started it: shows the saved start image for the saved
 * number of seconds, then finishes. Index/start refreshes the image and time for the next launch.
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created while the activity is constructed on the main thread, so the delayed finish runs
     * there.
     */
    private Handler handler = new Handler();
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.skipText).setOnClickListener(this);

        // Started before the saved-value check, so the request still goes out on launches that
        // finish at once.
        loadStart();

        String url = SharedUtil.readStartImage(this);
        int time = SharedUtil.readStartTime(this);
        // Nothing saved yet (first launches): there is no image to show.
        if (TextUtils.isEmpty(url) || time <= 0) {
            finish();
            return;
        }
        ImageUtil.load(this, (SimpleDraweeView) findViewById(R.id.startImage), url);
        // Seconds become long milliseconds, e.g. a saved time of 3 posts the finish 3000 ms later.
        handler.postDelayed(finishRunnable, time * 1000L);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(finishRunnable);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.skipText:
                finish();
                break;
        }
    }

    /**
     * The reply is saved even when this screen has already finished.
     */
    private void loadStart() {
        // The saves use the application context, which stays valid after this activity is
        // destroyed.
        final Context context = getApplicationContext();
        Http.index_start(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Saves only on HTTP 200, a non-null body, a head code of 200 or below and a
                // parsed body; optString and optInt give empty text and 0 for missing keys, which
                // the next launch treats as nothing to show.
                if (response.code() == 200 && response.body() != null) {
                    Ret ret = Parser.parseRet(response.body());
                    if (ret.getCode() <= 200 && ret.getBody() != null) {
                        SharedUtil.saveStartImage(context, ret.getBody().optString("imgurl"));
                        SharedUtil.saveStartTime(context, ret.getBody().optInt("time"));
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }
}
