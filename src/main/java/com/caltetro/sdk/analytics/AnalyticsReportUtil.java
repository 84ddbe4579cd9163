/*
 * Sends analytics events to the SDK's own report endpoint as HTTP GET requests, building the query
 * string by hand on the address from UrlConst. Both methods share one lazily created singleton and
 * start the request through HttpUtils.get without waiting for it. The callback only writes a debug
 * log, so callers never learn whether the report arrived.
 */
package com.caltetro.sdk.analytics;

import android.net.Uri;

import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.utils.LogUtils;

public class AnalyticsReportUtil {
    private static AnalyticsReportUtil instance;
    private static String TAG = "AnalyticsReportUtil_";

    private AnalyticsReportUtil() {

    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static AnalyticsReportUtil getInstance() {
        if (instance == null) {
            instance = new AnalyticsReportUtil();
        }
        return instance;
    }

    /**
     * Values are URL-encoded; a null argument appears as the text null in the query.
     */
    public void report(String type, String oaid, String imei, String gameId, String toutiaoId, String playId) {
        StringBuffer sb = new StringBuffer(UrlConst.getAnalyticsReportAddressUrl());
        // The first parameter opens with ? and the rest with &, so the URL is only well formed
        // when the base address has no query yet. Uri.encode escapes reserved characters, so a
        // type of "a b" is sent as a%20b.
        sb.append("?type=" + Uri.encode(type));
        sb.append("&oaid=" + Uri.encode(oaid));
        sb.append("&imei=" + Uri.encode(imei));
        sb.append("&gameId=" + Uri.encode(gameId));
        sb.append("&toutiaoId=" + Uri.encode(toutiaoId));
        sb.append("&playId=" + Uri.encode(playId));
        String url = sb.toString();
        HttpUtils.get(url, new Callback() {
            @Override
            public void onResponse(Response response) {
                // Every response is logged as success, whatever its status, and the body is never
                // read.
                LogUtils.d(TAG + "analytics report success");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.d(TAG + "analytics report fail");
            }
        });
    }

    /**
     * The order must not be null, because its getters are called without a check. Unlike report,
     * this sends roleId and amount and no oaid or imei, and the order's Toutiao app id goes out as
     * toutiaoId.
     */
    public void reportPurchase(String type, EventPurchaseOrder eventPurchaseOrder) {
        StringBuffer sb = new StringBuffer(UrlConst.getAnalyticsReportAddressUrl());
        sb.append("?type=" + Uri.encode(type));
        // The amount is joined by string concatenation without Uri.encode, so its toString form is
        // sent as is, for example 1999 stays 1999.
        sb.append("&amount=" + eventPurchaseOrder.getAmount());
        sb.append("&roleId=" + Uri.encode(eventPurchaseOrder.getRoleId()));
        sb.append("&gameId=" + Uri.encode(eventPurchaseOrder.getGameId()));
        sb.append("&toutiaoId=" + Uri.encode(eventPurchaseOrder.getToutiaoAppId()));
        sb.append("&playId=" + Uri.encode(eventPurchaseOrder.getPlayId()));
        String url = sb.toString();
        HttpUtils.get(url, new Callback() {
            @Override
            public void onResponse(Response response) {
                LogUtils.d(TAG + "analytics report success");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.d(TAG + "analytics report fail");
            }
        });
    }

}
