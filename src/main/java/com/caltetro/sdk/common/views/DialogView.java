/*
 * Shows and dismisses the SDK's blocking wait dialog.
 */
package com.caltetro.sdk.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

public class DialogView {

    //显示等待框
    public static Dialog showWaitingDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("请稍候...");
        // Not cancelable, so the back key cannot close it; only cancelDialog does.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void cancelDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
