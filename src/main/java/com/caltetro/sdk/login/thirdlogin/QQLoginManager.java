/*
 * Lazy singleton that passes activity results from the login screen to the QQ SDK through
 * Tencent.onActivityResultData.
 */
package com.caltetro.sdk.login.thirdlogin;

import android.content.Intent;

import com.tencent.tauth.Tencent;

//QQ登录
public class QQLoginManager {
    private static QQLoginManager instance;

    public synchronized static QQLoginManager getInstance() {
        if (instance == null) {
            instance = new QQLoginManager();
        }
        return instance;
    }

    //登录界面的返回结果交给QQ SDK处理
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data);
    }
}
