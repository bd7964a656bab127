/*
 * Shows Android toasts, silently skipping null strings. The overloads without a Context use the
 * MyApp instance, so they can be called from places with no activity, such as network callbacks.
 * The two debug variants show only while the debug flag is true, which is its initial value, and
 * pass the string through without a null check.
 */
package com.pelnono.ytb.utils;

import android.content.Context;
import android.widget.Toast;

import com.pelnono.ytb.MyApp;

public class GToast {
    public static boolean debug = true;

    public static void showL(Context context, String string) {
        if (string != null)
            Toast.makeText(context, string, Toast.LENGTH_LONG).show();
    }

    /**
     * The duration goes straight to Toast.makeText, so it is expected to be LENGTH_SHORT or
     * LENGTH_LONG.
     */
    public static void showL(Context context, String string, int Duration) {
        if (string != null)
            Toast.makeText(context, string, Duration).show();
    }

    /**
     * Uses the application-wide instance, so the toast does not depend on any activity still being
     * alive.
     */
    public static void showS(String string) {
        if (string != null)
            Toast.makeText(MyApp.getInstance(), string, Toast.LENGTH_SHORT).show();
    }

    public static void showL(String string) {
        if (string != null)
            Toast.makeText(MyApp.getInstance(), string, Toast.LENGTH_LONG).show();
    }

    //打印测试信息
    public static void showLDebug(Context context, String string) {
        if (debug)
            Toast.makeText(context, string, Toast.LENGTH_LONG).show();
    }

    //打印测试信息
    public static void showSDebug(Context context, String string) {
        if (debug)
            Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }
}
