package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Pgyer update SDK's listener (update service, not rebuilt).
 */
public abstract class UpdateManagerListener {

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    /** Reads a version from JSON with the fields versionCode, releaseNote and downloadURL. */
    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject json = new JSONObject(result);
            return new AppBean(json.optString("versionCode"), json.optString("releaseNote"), json.optString("downloadURL"));
        } catch (JSONException e) {
            return new AppBean(null, null, null);
        }
    }

    /** Opens the download link in the browser. */
    public static void startDownloadTask(Activity activity, String downloadURL) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadURL)));
    }
}
