/*
 * Connects the AppLog library to the IAnalytics hooks. The constructor sets isInitSuccess only
 * when reflection finds the AppLog class, and init clears it if the app id is missing. Every hook
 * that calls AppLog or GameReportHelper returns early while the flag is false. init configures
 * AppLog with the channel read by HumeSDK and starts it. The other hooks then set or clear the
 * user id, forward activity resume and pause, and report registration, role creation and
 * purchases.
 */
package com.caltetro.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.caltetro.sdk.utils.AppInfoUtils;
import com.caltetro.sdk.utils.LogUtils;
import com.caltetro.sdk.utils.ReflexUtil;

public class ToutiaoAnalytics implements IAnalytics{

    private static ToutiaoAnalytics instance;
    private static String TAG = "ToutiaoAnalytics";
    private boolean isInitSuccess = false;

    private ToutiaoAnalytics() {
        Class cls = ReflexUtil.getClass("com.bytedance.applog.AppLog");
        if (cls != null) {
            isInitSuccess = true;
            LogUtils.d(TAG + "isInitSuccess:" + isInitSuccess);
        }
    }

    public synchronized static ToutiaoAnalytics getInstance() {
        if (instance == null) {
            instance = new ToutiaoAnalytics();
        }
        return instance;
    }

    @Override
    public void initAppliction(Application application) {
    }

    @Override
    public void init(Activity activity) {
        LogUtils.d(TAG + "toutiao init");
        // A value of -1 is treated as an absent app id by the check below.
        int appId = AppInfoUtils.getMetaDataInt(activity, "HTSD_TOUTIAO_APP_ID");
        if (isInitSuccess && appId != -1) {
            String channel = HumeSDK.getChannel(activity);
            LogUtils.d(TAG + "toutiao init start,channel:" + channel);
            // The numeric app id is passed as a String, so 12345 becomes "12345".
            InitConfig config = new InitConfig(appId + "", "1");
            config.setUriConfig(0);
            // Library log lines go to Logcat under the tag toutiao, together with their throwable.
            config.setLogger(new ILogger() {
                @Override
                public void log(String s, Throwable throwable) {
                    Log.d("toutiao", s, throwable);
                }
            });
            config.setEnablePlay(true);
            config.setAbEnable(true);
            config.setAutoStart(true);
            AppLog.init(activity, config);
        } else {
            isInitSuccess = false;
            LogUtils.d(TAG + "ToutiaoAnalytics init fail,toutiao class not find or htsdtoutiaoappid is null");
        }
    }

    @Override
    public void setUserUniqueID(String stuid) {
        if(!isInitSuccess) {
            return;
        }
        LogUtils.d(TAG + "setUserUniqueID");
        // Later events carry this id until exit replaces it with null.
        AppLog.setUserUniqueID(stuid);
    }

    @Override
    public void onRoleLogin(Context context, String account) {
    }

    @Override
    public void onPurchase(EventPurchaseOrder eventPurchaseOrder) {
        if(eventPurchaseOrder == null || !isInitSuccess) {
            return;
        }
        LogUtils.d(TAG + "onPurchase");
        // The quantity is always 1 and the success flag is always true. The amount is int-divided
        // by 100, so 1999 is sent as 19.
        GameReportHelper.onEventPurchase(eventPurchaseOrder.getProductType(), eventPurchaseOrder.getProductName(),
                eventPurchaseOrder.getProductId(), 1, eventPurchaseOrder.getPayChannel(), "¥", true, eventPurchaseOrder.getAmount().intValue() / 100);
    }

    @Override
    public void exit() {
        if(!isInitSuccess) {
            return;
        }
        LogUtils.d(TAG + "exit");
        // Passing null as the user id undoes the earlier setUserUniqueID.
        AppLog.setUserUniqueID(null);
    }

    @Override
    public void onResume(Activity activity) {
        if(!isInitSuccess) {
            return;
        }
        LogUtils.d(TAG + "onResume");
        AppLog.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if(!isInitSuccess) {
            return;
        }
        LogUtils.d(TAG + "onPause");
        AppLog.onPause(activity);
    }

    @Override
    public void onCreateRole(Context context, String account) {
        if(!isInitSuccess) {
            return;
        }
        LogUtils.d(TAG + "onRegister");
        // Each role creation is also reported as a registration with method phone and success
        // true, and that report comes before the role event that carries the account.
        GameReportHelper.onEventRegister("phone", true);
        GameReportHelper.onEventCreateGameRole(account);
    }

    @Override
    public void onCreateRoleValid(Context context) {
        if(!isInitSuccess) {
            return;
        }
        // Only writes a log, and no AppLog call is made for a valid role.
        LogUtils.d(TAG + "onEventCreateGameRole");
    }
}
