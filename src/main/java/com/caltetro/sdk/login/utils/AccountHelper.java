/*
 * Keeps the last logged-in account in shared preferences: saveLogin writes it from any login
 * reply, OutoLoginView and RefreshTokenUtil read and update the tokens, and deleteAllAccount
 * clears it on logout or after a failed refresh.
 */
package com.caltetro.sdk.login.utils;

import android.content.Context;

import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.analytics.DorratiaAnalyticsSDK;
import com.caltetro.sdk.utils.SharedPreferencesHelper;

import org.json.JSONObject;

//最近登录的账号
public class AccountHelper {
    private static final String USERNAME = "htsd_username";
    private static final String TOKEN = "htsd_token";
    private static final String REFRESH_TOKEN = "htsd_refresh_token";
    private static final String OPEN_ID = "dorratia_open_id";

    //最近登录的账号名，没有时为null
    public static String getLastAccount(Context context) {
        // The null default is why DevUtil.getUsername maps a missing account to ""; both token
        // getters below default to "" instead.
        return (String) SharedPreferencesHelper.getInstance(context).getSharedPreference(USERNAME, null);
    }

    public static String getTokenFormCache(Context context) {
        return (String) SharedPreferencesHelper.getInstance(context).getSharedPreference(TOKEN, "");
    }

    public static String getRefreshTokenFormCache(Context context) {
        return (String) SharedPreferencesHelper.getInstance(context).getSharedPreference(REFRESH_TOKEN, "");
    }

    public static void saveToken(Context context, String token) {
        SharedPreferencesHelper.getInstance(context).put(TOKEN, token);
    }

    public static void deleteAllAccount(Context context) {
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(context);
        helper.remove(USERNAME);
        helper.remove(TOKEN);
        helper.remove(REFRESH_TOKEN);
    }

    /**
     * 各登录方式拿到登录结果后统一调用：保存账号，记录玩家id，设置统计的用户id
     */
    public static LoginInfo saveLogin(Context context, JSONObject rep) {
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(context);
        // optString yields "" for a missing key, so a reply without refreshToken stores "" and a
        // later refresh sends an empty token.
        helper.put(USERNAME, rep.optString("username"));
        helper.put(TOKEN, rep.optString("token"));
        helper.put(REFRESH_TOKEN, rep.optString("refreshToken"));
        LoginInfo loginInfo = new LoginInfo(rep.optString("playerId"), rep.optInt("timestamp"),
                rep.optInt("age"), rep.optString("sign"));
        // The player id is stored under its own key and also becomes the analytics user id, both
        // taken from the built LoginInfo so they hold the same value.
        helper.put(OPEN_ID, loginInfo.getPlayerId());
        DorratiaAnalyticsSDK.getInstance().setUserUniqueID(loginInfo.getPlayerId());
        return loginInfo;
    }
}
