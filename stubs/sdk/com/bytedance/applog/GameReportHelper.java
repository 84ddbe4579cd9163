// Stand-in for ByteDance AppLog's game event helper (not shipped here): each call only writes a Log.d line.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    private static final String TAG = "GameReportHelper";

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Log.d(TAG, "onEventPurchase " + type + "," + name + "," + id + "," + num + "," + channel + ","
                + currency + "," + isSuccess + "," + amount);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.d(TAG, "onEventRegister " + method + "," + isSuccess);
    }

    public static void onEventCreateGameRole(String roleId) {
        Log.d(TAG, "onEventCreateGameRole " + roleId);
    }
}
