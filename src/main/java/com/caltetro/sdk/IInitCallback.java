/*
 * Game-side callback for init results and later logout or switch notices.
 */
package com.caltetro.sdk;

public interface IInitCallback {

    void onInitSuccess();

    void onInitFailed();

    void logout();

    void onSwitchAccount(LoginInfo loginInfo);
}
