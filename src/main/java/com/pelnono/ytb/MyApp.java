package com.pelnono.ytb;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The application: keeps the instance for code without a Context and starts Fresco.
 */
public class MyApp extends Application {

    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
    }
}
