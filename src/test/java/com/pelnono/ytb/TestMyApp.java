package com.pelnono.ytb;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric picks this up in place of MyApp: Fresco's native libraries are not there, so SoLoader runs in test mode.
 */
public class TestMyApp extends MyApp {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
