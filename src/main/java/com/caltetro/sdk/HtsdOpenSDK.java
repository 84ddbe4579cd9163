/*
 * Entry point the game calls to set up and use the SDK: onApplication stores the game id and
 * starts analytics, init checks that id and asks for the phone-state permission, and login, pay
 * and report hand work to SDK activities or to analytics. Shared state lives in static fields: the
 * game id and init callback in HtsdSdkManager, the login callback and switch flag on
 * LoginActivity, and the pay parameters on PayActivity. init fails while the game id is still 0,
 * so onApplication must run first.
 */
package com.caltetro.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.caltetro.sdk.analytics.DorratiaAnalyticsSDK;
import com.caltetro.sdk.login.FloatMangerActivity;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.pay.PayActivity;
import com.caltetro.sdk.utils.LogUtils;
import com.caltetro.sdk.utils.ResourcesUtils;

public class HtsdOpenSDK {
    private static String TAG = "HtsdOpenSDK_";
    private static final int PERMISSION_REQUEST_CODE = 1001;
    /**
     * Created lazily; getInstance is synchronized so concurrent first calls share one object.
     */
    private static HtsdOpenSDK instance;
    //游戏界面上的账号悬浮按钮
    private Button floatButton;

    public synchronized static HtsdOpenSDK getInstance() {
        if (instance == null) {
            instance = new HtsdOpenSDK();
        }
        return instance;
    }

    public void onApplication(Application application, int gameId) {
        HtsdSdkManager.mGameId = gameId;
        DorratiaAnalyticsSDK.getInstance().initAppliction(application);
    }

    public void init(Activity activity, IInitCallback callback) {
        // Saved before the game id check, so onRequestPermissionsResult and the account center can
        // report through it later.
        HtsdSdkManager.callback = callback;
        // 0 is the unset default of mGameId, meaning onApplication was not called or was given 0;
        // init then stops before analytics setup.
        if (HtsdSdkManager.mGameId == 0) {
            LogUtils.d(TAG + "init fail,gameId not set");
            callback.onInitFailed();
            return;
        }
        DorratiaAnalyticsSDK.getInstance().init(activity);
        // Below API 23 (M) permissions are granted at install, so success is reported at once; on
        // newer versions success waits until the game forwards the permission answer to
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
        } else {
            callback.onInitSuccess();
        }
    }

    //无论是否授权，用户答复后即初始化成功
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only the SDK's own request code counts; answers to the game's other permission requests
        // are ignored.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            HtsdSdkManager.callback.onInitSuccess();
        }
    }

    public void login(final Activity activity, final ILoginCallback callback) {
        // Resets the flag that FloatMangerView sets for an account switch, so this run is a plain
        // login.
        LoginActivity.isSwitchAccount = false;
        // The wrapper adds the account float button to the game's activity before passing success
        // on; cancel and failure pass straight through.
        LoginActivity.loginCallback = new ILoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                showFloatButton(activity);
                callback.onLoginSuccess(loginInfo);
            }

            @Override
            public void onLoginCancel(String msg) {
                callback.onLoginCancel(msg);
            }

            @Override
            public void onLoginFailed(String msg) {
                callback.onLoginFailed(msg);
            }
        };
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    private void showFloatButton(final Activity activity) {
        // Skips a second button when one already sits on this same activity, as on a repeat login;
        // a different activity gets its own button.
        if (floatButton != null && floatButton.getContext() == activity) {
            return;
        }
        floatButton = new Button(activity);
        floatButton.setText(ResourcesUtils.getStringFromRes(activity, "htsd_float_account"));
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, FloatMangerActivity.class));
            }
        });
        // addContentView layers the button over the game's existing content, anchored at the
        // top-start corner.
        activity.addContentView(floatButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    public void pay(Activity activity, HtsdPayParams payParams, IPayCallback callback) {
        // Parameters and callback reach PayActivity only through its static fields, so they must
        // be set before the activity starts.
        PayActivity.payOrderParams = payParams;
        PayActivity.payCallback = callback;
        activity.startActivity(new Intent(activity, PayActivity.class));
    }

    public void report(Activity activity, int type) {
        // Sends an empty role id, which suits types 2 and 4 because neither passes roleId on.
        report(activity, type, "");
    }

    /**
     * type：1创角 2有效创角 3角色登录 4退出游戏
     */
    public void report(Activity activity, int type, String roleId) {
        LogUtils.d(TAG + "report type:" + type);
        // Any type other than 1 to 4 is only logged.
        if (type == 1) {
            DorratiaAnalyticsSDK.getInstance().onCreateRole(activity, roleId);
        } else if (type == 2) {
            DorratiaAnalyticsSDK.getInstance().onCreateRoleValid(activity);
        } else if (type == 3) {
            DorratiaAnalyticsSDK.getInstance().onRoleLogin(activity, roleId);
        } else if (type == 4) {
            DorratiaAnalyticsSDK.getInstance().exit();
        }
    }

    public void onResume(Activity activity) {
        DorratiaAnalyticsSDK.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        DorratiaAnalyticsSDK.getInstance().onPause(activity);
    }
}
