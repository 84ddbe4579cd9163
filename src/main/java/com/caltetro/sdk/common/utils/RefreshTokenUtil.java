/*
 * Trades the cached refresh token for a new access token: refreshToken posts the body made by
 * refreshTokenBody, tokenOf reads the reply, and a new token is saved through AccountHelper before
 * the caller hears of success. OutoLoginView relies on this when the server rejects the saved
 * token.
 */
package com.caltetro.sdk.common.utils;

import android.content.Context;

import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.utils.LogUtils;

import org.json.JSONObject;

import java.util.Collections;

//用缓存的refreshToken换新token
public class RefreshTokenUtil {
    private static String TAG = "RefreshTokenUtil_";

    public static void refreshToken(final Context context, final RefreshTokenCallback callback) {
        HttpUtils.post(context, UrlConst.getRefreshTokenUrl(), null,
                refreshTokenBody(AccountHelper.getRefreshTokenFormCache(context)), new Callback() {
            @Override
            public void onResponse(Response response) {
                String token = tokenOf(response.responseContent);
                if (token == null) {
                    callback.onFailure();
                } else {
                    // Saved before onSuccess so a caller that retries reads the new token from the
                    // cache.
                    AccountHelper.saveToken(context, token);
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                callback.onFailure();
            }
        });
    }

    public static String refreshTokenBody(String refreshToken) {
        // For example, "abc" becomes {"refreshToken":"abc"}.
        return new JSONObject(Collections.singletonMap("refreshToken", refreshToken)).toString();
    }

    //刷新接口返回的新token，失败时为null
    public static String tokenOf(String responseContent) {
        try {
            JSONObject json = new JSONObject(responseContent);
            // A non-zero resultCode, a missing key, a body that is not JSON, or a 0 code without a
            // token each end in null.
            if (json.getInt("resultCode") == 0) {
                return json.getString("token");
            }
        } catch (Exception e) {
            LogUtils.d(TAG + "refresh token response error");
        }
        return null;
    }
}
