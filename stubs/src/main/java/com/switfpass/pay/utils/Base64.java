package com.switfpass.pay.utils;

/**
 * Stand-in for the SwiftPass pay SDK's Base64 helper: a real standard Base64 encoder (standard
 * alphabet, '=' padding, no line breaks). The app sends the pay password through it.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
