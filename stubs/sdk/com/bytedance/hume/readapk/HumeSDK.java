// Stand-in for ByteDance's Hume channel reader (not shipped here): this build writes no channel into the
// installed package, so it answers an empty string.
package com.bytedance.hume.readapk;

import android.content.Context;
import android.util.Log;

public class HumeSDK {

    public static String getChannel(Context context) {
        Log.d("HumeSDK", "getChannel " + context.getPackageName());
        return "";
    }
}
