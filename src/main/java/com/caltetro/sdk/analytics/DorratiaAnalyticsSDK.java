/*
 * Fans each analytics event out to the Toutiao and Reyun trackers, and for role creation and
 * purchases also sends a report to the SDK's own endpoint through AnalyticsReportUtil. Callers use
 * only this singleton, and each tracker decides through its own flag whether a call does anything.
 * Not every event reaches both trackers: the user id, resume and pause go to Toutiao alone.
 */
package com.caltetro.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.caltetro.sdk.HtsdSdkManager;
import com.caltetro.sdk.common.utils.DevUtil;
import com.caltetro.sdk.utils.AppInfoUtils;

public class DorratiaAnalyticsSDK implements IAnalytics{

    private static DorratiaAnalyticsSDK instance;

    /**
     * Lazily creates the shared dispatcher, synchronized so that concurrent first calls get one
     * instance.
     */
    public synchronized static DorratiaAnalyticsSDK getInstance() {
        if (instance == null) {
            instance = new DorratiaAnalyticsSDK();
        }
        return instance;
    }

    @Override
    public void initAppliction(Application application) {
        ToutiaoAnalytics.getInstance().initAppliction(application);
        ReyunAnalytics.getInstance().initAppliction(application);
    }

    @Override
    public void init(Activity activity) {
        // Both trackers read their keys from manifest meta-data here and turn themselves off if
        // the key or the library class is missing.
        ToutiaoAnalytics.getInstance().init(activity);
        ReyunAnalytics.getInstance().init(activity);
    }

    @Override
    public void setUserUniqueID(String stuid) {
        ToutiaoAnalytics.getInstance().setUserUniqueID(stuid);
    }

    @Override
    public void onCreateRole(Context context, String account){
        ToutiaoAnalytics.getInstance().onCreateRole(context, account);
        ReyunAnalytics.getInstance().onCreateRole(context, account);
        //cp上报
        // This report is sent even if neither tracker initialised. The account goes out as playId,
        // and the ints are turned into strings with + "".
        AnalyticsReportUtil.getInstance().report("register", DevUtil.getOaid(context),DevUtil.getCurrentImei(context),
                HtsdSdkManager.mGameId + "", AppInfoUtils.getMetaDataInt(context, "HTSD_TOUTIAO_APP_ID") + "",
                account);
    }

    @Override
    public void onCreateRoleValid(Context context){
        ToutiaoAnalytics.getInstance().onCreateRoleValid(context);
        ReyunAnalytics.getInstance().onCreateRoleValid(context);
    }

    @Override
    public void onRoleLogin(Context context, String account) {
        ToutiaoAnalytics.getInstance().onRoleLogin(context, account);
        ReyunAnalytics.getInstance().onRoleLogin(context, account);
    }

    @Override
    public void onPurchase(EventPurchaseOrder eventPurchaseOrder) {
        // The order must not be null here: each tracker skips a null order, but the report that
        // follows reads its fields directly.
        ToutiaoAnalytics.getInstance().onPurchase(eventPurchaseOrder);
        ReyunAnalytics.getInstance().onPurchase(eventPurchaseOrder);
        //cp上报
        AnalyticsReportUtil.getInstance().reportPurchase("purchase", eventPurchaseOrder);
    }

    @Override
    public void exit() {
        // Reyun also reports play time here, measured from the last role login.
        ToutiaoAnalytics.getInstance().exit();
        ReyunAnalytics.getInstance().exit();
    }

    @Override
    public void onResume(Activity activity) {
        // Only Toutiao passes resume and pause on to its library, and Reyun's hooks are not
        // called.
        ToutiaoAnalytics.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        ToutiaoAnalytics.getInstance().onPause(activity);
    }

}
