/*
 * Game-side outcome of a login started by HtsdOpenSDK.login.
 */
package com.caltetro.sdk;

public interface ILoginCallback {

    void onLoginSuccess(LoginInfo loginInfo);

    void onLoginCancel(String msg);

    void onLoginFailed(String msg);
}
