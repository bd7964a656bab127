/*
 * Wraps android.util.Log so output happens only while the static debug flag is true. Null messages
 * log as "null" and empty ones as a fixed placeholder. Longer messages are split into
 * 3000-character chunks, each logged as a separate entry at the chosen level. The overload that
 * takes a Throwable logs the message whole, without chunking.
 */
package com.pelnono.ytb.utils;

import android.util.Log;

public class GLog {
    /**
     * Off by default, and all logging here stays silent until some code sets this to true.
     */
    public static boolean debug = false;

    public static void e(String tag, String msg) {//错误
        if (debug) {
            if (msg == null) {
                Log.e(tag, "null");
            } else if ("".equals(msg)) {
                Log.e(tag, "空");
            } else {
                int max = 3000;
                // Runs length/3000 + 1 passes; e.g. 6500 chars log [0,3000), [3000,6000) and
                // [6000,6500), while exactly 6000 chars gives a last pass over an empty substring.
                for (int i = 0; i <= msg.length() / max; i++) {
                    int start = i * max;
                    int end = (i + 1) * max;
                    end = end > msg.length() ? msg.length() : end;
                    Log.e(tag, msg.substring(start, end));
                }
            }
        }
    }

    /**
     * Same null, empty and chunking rules as e, at debug level.
     */
    public static void d(String tag, String msg) {//调试
        if (debug) {
            if (msg == null) {
                Log.d(tag, "null");
            } else if ("".equals(msg)) {
                Log.d(tag, "空");
            } else {
                int max = 3000;
                for (int i = 0; i <= msg.length() / max; i++) {
                    int start = i * max;
                    int end = (i + 1) * max;
                    end = end > msg.length() ? msg.length() : end;
                    Log.d(tag, msg.substring(start, end));
                }
            }
        }
    }

    /**
     * Same rules as e, at warning level.
     */
    public static void w(String tag, String msg) {
        if (debug) {
            if (msg == null) {
                Log.w(tag, "null");
            } else if ("".equals(msg)) {
                Log.w(tag, "空");
            } else {
                int max = 3000;
                for (int i = 0; i <= msg.length() / max; i++) {
                    int start = i * max;
                    int end = (i + 1) * max;
                    end = end > msg.length() ? msg.length() : end;
                    Log.w(tag, msg.substring(start, end));
                }
            }
        }
    }

    /**
     * Same rules as e, at info level.
     */
    public static void i(String tag, String msg) {
        if (debug) {
            if (msg == null) {
                Log.i(tag, "null");
            } else if ("".equals(msg)) {
                Log.i(tag, "空");
            } else {
                int max = 3000;
                for (int i = 0; i <= msg.length() / max; i++) {
                    int start = i * max;
                    int end = (i + 1) * max;
                    end = end > msg.length() ? msg.length() : end;
                    Log.i(tag, msg.substring(start, end));
                }
            }
        }
    }

    /**
     * The throwable is passed with every message, and long messages are not chunked.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (debug) {
            if (msg == null) {
                Log.e(tag, "null", tr);
            } else if ("".equals(msg)) {
                Log.e(tag, "空", tr);
            } else {
                Log.e(tag, msg, tr);
            }
        }
    }
}
