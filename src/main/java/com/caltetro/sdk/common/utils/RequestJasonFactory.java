/*
 * Builds JSON request bodies for payment calls through a shared singleton. getInstance replaces
 * the stored context on every call, so the device identifiers in getPayOderJSON come from
 * whichever context last asked for the instance.
 */
package com.caltetro.sdk.common.utils;

import android.content.Context;

import com.caltetro.sdk.HtsdPayParams;
import com.caltetro.sdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestJasonFactory {
    private static String TAG = "RequestJasonFactory_";
    private static RequestJasonFactory instance;
    private Context context;

    public synchronized static RequestJasonFactory getInstance(Context context) {
        if (instance == null) {
            instance = new RequestJasonFactory();
        }
        instance.context = context;
        return instance;
    }

    //下单参数
    public JSONObject getPayOderJSON(HtsdPayParams payParams) {
        // A put error is logged and the object built so far is returned, so a caller can get a
        // partial body rather than an exception.
        JSONObject json = new JSONObject();
        try {
            // A null string field, or a null amount, is removed by put instead of being written as
            // JSON null.
            json.put("playerId", payParams.getPlayerId());
            json.put("gameId", payParams.getGameId());
            json.put("roleLevel", payParams.getRoleLevel());
            json.put("roleName", payParams.getRoleName());
            json.put("roleId", payParams.getRoleId());
            json.put("productId", payParams.getProductId());
            json.put("productName", payParams.getProductName());
            json.put("amount", payParams.getAmount());
            json.put("ext", payParams.getExt());
            json.put("time", payParams.getTime());
            json.put("gameOrderNo", payParams.getGameOrderNo());
            json.put("sign", payParams.getSign());
            // "" from DevUtil means no phone permission or no OAID source; the keys are still
            // present.
            json.put("imei", DevUtil.getCurrentImei(context));
            json.put("oaid", DevUtil.getOaid(context));
        } catch (JSONException e) {
            LogUtils.d(TAG + "getPayOderJSON fail");
        }
        return json;
    }

    //订单查询参数
    public JSONObject getPayQueryRequestJSON(String gameOrderNo) {
        JSONObject json = new JSONObject();
        try {
            json.put("gameOrderNo", gameOrderNo);
        } catch (JSONException e) {
            LogUtils.d(TAG + "getPayQueryRequestJSON fail");
        }
        return json;
    }
}
