/*
 * Checks on its own thread whether an order was paid, and reports the purchase to the analytics
 * SDK when it was. It sends one pay query with the token header. A resultCode of 110 makes it
 * trade the refresh token for a new token and query once more. Any exception, including a key
 * missing from the answer, ends the run with only a log line.
 */
package com.caltetro.sdk.pay.utils;

import com.caltetro.sdk.analytics.DorratiaAnalyticsSDK;
import com.caltetro.sdk.analytics.EventPurchaseOrder;
import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.utils.RefreshTokenUtil;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.utils.LogUtils;

import org.json.JSONObject;

import java.util.Collections;

//查询订单状态，已支付的订单上报统计
public class PayQueryThread extends Thread {
    private static String TAG = "PayQueryThread_";
    private String queryJson;
    private String token;
    private String refreshToken;
    private EventPurchaseOrder eventPurchaseOrder;

    public PayQueryThread(String queryJson, String token, String refreshToken, EventPurchaseOrder eventPurchaseOrder) {
        this.queryJson = queryJson;
        this.token = token;
        this.refreshToken = refreshToken;
        this.eventPurchaseOrder = eventPurchaseOrder;
    }

    @Override
    public void run() {
        try {
            JSONObject rep = query();
            // getInt throws when resultCode is absent, which lands in the catch below.
            if (rep.getInt("resultCode") == 110) {
                LogUtils.d(TAG + "token invalid,refresh token");
                token = RefreshTokenUtil.tokenOf(HttpUtils.execute(new Request(UrlConst.getRefreshTokenUrl(), null,
                        RefreshTokenUtil.refreshTokenBody(refreshToken))));
                if (token == null) {
                    LogUtils.d(TAG + "refresh token fail");
                    return;
                }
                // This retry happens only once; if the second answer is also 110, it falls through
                // to the not-paid branch.
                rep = query();
            }
            // state is read only when resultCode is 0, so a failed query never needs a state key.
            if (rep.getInt("resultCode") == 0 && rep.getInt("state") == 1) {
                LogUtils.d(TAG + "order paid:" + eventPurchaseOrder.getGameOrderNo());
                DorratiaAnalyticsSDK.getInstance().onPurchase(eventPurchaseOrder);
            } else {
                LogUtils.d(TAG + "order not paid:" + eventPurchaseOrder.getGameOrderNo());
            }
        } catch (Exception e) {
            LogUtils.d(TAG + "pay query fail:" + e);
        }
    }

    private JSONObject query() throws Exception {
        // The token is read when the call is made, so the retry sends the refreshed one.
        return new JSONObject(HttpUtils.execute(new Request(UrlConst.getPayQueryUrl(),
                Collections.singletonMap("token", token), queryJson)));
    }
}
