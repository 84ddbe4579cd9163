// Stand-in for the QQ connect SDK (not shipped here): takes the login screen's activity results and only
// writes a Log.d line.
package com.tencent.tauth;

import android.content.Intent;
import android.util.Log;

public class Tencent {

    public static void onActivityResultData(int requestCode, int resultCode, Intent data) {
        Log.d("Tencent", "onActivityResultData " + requestCode + "," + resultCode + "," + data);
    }
}
