/*
 * Stores launch-related values in the private "user" SharedPreferences file: a first-launch flag,
 * a start image URL and a start time integer. Each read supplies its own default for a key that
 * was never written. Writes use apply(), which updates the in-memory values at once and saves to
 * disk in the background, so a read right after a write already sees the new value.
 */
package com.pelnono.ytb.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtil {

    public static void updateFirstLoad(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key's spelling must stay identical to the one readFirstLoad uses, or the flag will
        // always read as true.
        editor.putBoolean("isFristLoad", false);
        editor.apply();
    }

    public static void saveStartImage(Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("startImage", url);
        editor.apply();
    }

    public static String readStartImage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // Returns null until saveStartImage has stored a URL.
        return sharedPreferences.getString("startImage", null);
    }

    public static void saveStartTime(Context context, int time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("startTime", time);
        editor.apply();
    }

    public static int readStartTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // Returns 0 until saveStartTime has stored a value.
        return sharedPreferences.getInt("startTime", 0);
    }

    public static boolean readFirstLoad(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // Reads true until updateFirstLoad runs; nothing here sets it back to true.
        return sharedPreferences.getBoolean("isFristLoad", true);
    }
}
