// Stand-in for the Reyun Tracking SDK (not shipped here): each call only writes a Log.d line.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

public class Tracking {
    private static final String TAG = "Tracking";

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode " + debug);
    }

    public static void initWithKeyAndChannelId(Context context, InitParameters parameters) {
        Log.d(TAG, "initWithKeyAndChannelId " + parameters.appKey + "," + parameters.channelId + "," + parameters.oaid);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.d(TAG, "setRegisterWithAccountID " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.d(TAG, "setLoginSuccessBusiness " + accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
        Log.d(TAG, "setPayment " + transactionId + "," + paymentType + "," + currencyType + "," + amount);
    }

    public static void exitSdk() {
        Log.d(TAG, "exitSdk");
    }

    public static void setAppDuration(long duration) {
        Log.d(TAG, "setAppDuration " + duration);
    }
}
