/*
 * Game-side outcome of a payment started by HtsdOpenSDK.pay.
 */
package com.caltetro.sdk;

public interface IPayCallback {

    void onSuccess(String msg);

    void onFail(String msg);

    void onPayCancel(String msg);
}
