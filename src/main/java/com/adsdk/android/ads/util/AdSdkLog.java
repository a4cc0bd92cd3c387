/*
 * Static wrappers over android.util.Log at four levels; each one-argument form forwards to its
 * tagged form with the default tag.
 */
package com.adsdk.android.ads.util;

import android.util.Log;

/**
 * The SDK's log, written through {@link Log} under the tag "OxAdSdk" unless one is given.
 */
public class AdSdkLog {

    private static final String TAG = "OxAdSdk";

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private AdSdkLog() {
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf passes a null message on as the text "null" rather than as null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
