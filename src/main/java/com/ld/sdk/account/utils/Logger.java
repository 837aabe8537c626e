/*
 * Writes debug logs under the "ldsdk" tag only while the public DEBUG flag is true; a null message
 * is logged as "null".
 */
package com.ld.sdk.account.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "ldsdk";

    public static boolean DEBUG = false;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg == null ? "null" : msg);
        }
    }
}
