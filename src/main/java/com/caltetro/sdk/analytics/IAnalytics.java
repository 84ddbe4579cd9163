package com.caltetro.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Lifecycle and game-event hooks each tracker implements, so DorratiaAnalyticsSDK can forward every
 * call to all of them.
 */
public interface IAnalytics {

    void initAppliction(Application application);

    void init(Activity activity);

    void setUserUniqueID(String stuid);

    void onCreateRole(Context context, String account);

    void onCreateRoleValid(Context context);

    void onRoleLogin(Context context, String account);

    void onPurchase(EventPurchaseOrder eventPurchaseOrder);

    void exit();

    void onResume(Activity activity);

    void onPause(Activity activity);
}
