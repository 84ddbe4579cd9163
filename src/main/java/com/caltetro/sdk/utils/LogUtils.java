/*
 * Writes every debug line under one fixed tag, so all of them can be filtered together.
 */
package com.caltetro.sdk.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "HtsdSdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
