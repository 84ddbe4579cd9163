/*
 * Turns a web page's payResult call into message 0 on the given handler, with both strings carried
 * in a Bundle.
 */
package com.caltetro.sdk.pay.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

//网页通过JsAndroid回传结果，转成handler的0号消息
public class JsInterface {
    private Handler handler;

    public JsInterface(Context context, Handler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void payResult(String resultCode, String resultDes) {
        // JavaScript bridge methods run off the main thread, so the result is posted as a message
        // for the handler's own thread to act on.
        Message message = handler.obtainMessage(0);
        Bundle bundle = new Bundle();
        bundle.putString("resultCode", resultCode);
        bundle.putString("resultDes", resultDes);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
