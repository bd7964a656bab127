package com.pgyersdk.update;

import android.app.Activity;

/**
 * Stand-in for the Pgyer update SDK's PgyUpdateManager (update service, not rebuilt): there is no
 * update server, so every check reports no update.
 */
public class PgyUpdateManager {

    public static void register(Activity activity, UpdateManagerListener listener) {
        listener.onNoUpdateAvailable();
    }
}
