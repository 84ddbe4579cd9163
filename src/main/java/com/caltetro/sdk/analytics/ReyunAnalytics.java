/*
 * Connects the Tracking library to the IAnalytics hooks. The constructor sets isInitSuccess when
 * reflection finds the library class. init then reads the app key from manifest meta-data and
 * either starts the library or clears the flag, and every hook that calls Tracking returns early
 * while the flag is false. onRoleLogin stores a start time in a static field, and exit later turns
 * it into a session duration.
 */
package com.caltetro.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.caltetro.sdk.utils.AppInfoUtils;
import com.caltetro.sdk.utils.LogUtils;
import com.caltetro.sdk.utils.ReflexUtil;
import com.caltetro.sdk.utils.StringUtils;
import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;

public class ReyunAnalytics implements IAnalytics{

    private static ReyunAnalytics instance;
    private static String TAG = "ReyunAnalytics ";
    /**
     * Set by the constructor when the class is found and set to false again by init when the key
     * is empty. It guards every call into Tracking.
     */
    private boolean isInitSuccess = false;
    /**
     * Holds milliseconds since the epoch at the last onRoleLogin, and exit reports the time
     * elapsed since then.
     */
    private static long gameStartTime;

    private ReyunAnalytics() {
        Class cls = ReflexUtil.getClass("com.reyun.tracking.sdk.Tracking");
        if (cls != null) {
            isInitSuccess = true;
            LogUtils.d(TAG + "isInitSuccess:" + isInitSuccess);
        }
    }

    public synchronized static ReyunAnalytics getInstance() {
        if (instance == null) {
            instance = new ReyunAnalytics();
        }
        return instance;
    }

    @Override
    public void initAppliction(Application application) {
    }

    @Override
    public void init(Activity activity) {
        LogUtils.d(TAG + "init");
        // The + "" turns the meta-data value into a String before the emptiness check.
        String appKey = AppInfoUtils.getMetaDataInApp(activity, "HTSD_REYUN_APP_KEY") + "";
        if (isInitSuccess && !StringUtils.isEmpty(appKey)) {
            Tracking.setDebugMode(true);
            InitParameters mInitParameters = new InitParameters();
            mInitParameters.appKey = appKey;
            mInitParameters.channelId = "_default_";
            mInitParameters.oaid = null;
            // The library is started with the Application taken from the activity, not with the
            // activity itself.
            Tracking.initWithKeyAndChannelId(activity.getApplication(), mInitParameters);
        } else {
            isInitSuccess = false;
            LogUtils.d(TAG + "ReyunAnalytics init fail,reyun class not find or reyunappkey is null");
        }
    }

    @Override
    public void setUserUniqueID(String stuid) {

    }

    @Override
    public void onRoleLogin(Context context, String account) {
        if(!isInitSuccess){
            return;
        }
        LogUtils.d(TAG + "onRoleLogin");
        Tracking.setLoginSuccessBusiness(account);
        gameStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPurchase(EventPurchaseOrder eventPurchaseOrder) {
        if(eventPurchaseOrder == null  || !isInitSuccess){
            return;
        }
        LogUtils.d(TAG + "onPurchase");
        // The amount goes through int division by 100, which drops the remainder, so 1999 is
        // reported as 19. The currency is always CNY.
        Tracking.setPayment(
                eventPurchaseOrder.getGameOrderNo(),
                eventPurchaseOrder.getPayChannel(),
                "CNY",
                eventPurchaseOrder.getAmount().intValue() / 100);
    }

    @Override
    public void exit() {
        if(!isInitSuccess){
            return;
        }
        LogUtils.d(TAG + "exit");
        // The duration is now minus gameStartTime: a login at 1,000,000 ms and an exit at
        // 1,600,000 ms report 600,000 ms.
        Tracking.setAppDuration(System.currentTimeMillis() - gameStartTime);
        Tracking.exitSdk();
    }

    @Override
    public void onResume(Activity activity) {
        if(!isInitSuccess){
            return;
        }
        LogUtils.d(TAG + "onResume");
    }

    @Override
    public void onPause(Activity activity) {
        if(!isInitSuccess){
            return;
        }
    }

    @Override
    public void onCreateRole(Context context, String account) {
        if(!isInitSuccess){
            return;
        }
        LogUtils.d(TAG + "onRegister");
        Tracking.setRegisterWithAccountID(account);
    }

    @Override
    public void onCreateRoleValid(Context context) {
        if(!isInitSuccess){
            return;
        }
        LogUtils.d(TAG + "onEventCreateGameRole");
    }
}
