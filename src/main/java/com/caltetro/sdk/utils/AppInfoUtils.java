/*
 * Reads the app's manifest meta-data, giving -1 or "" when the bundle or the key is missing.
 */
package com.caltetro.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppInfoUtils {

    private static Bundle getMetaData(Context context) {
        // metaData is null when the manifest declares no meta-data, and both readers check for
        // that.
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 读取manifest中的整型meta-data，没有时返回-1
     */
    public static int getMetaDataInt(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // Bundle.getInt also returns the default -1 when the key holds a value of another type.
        return metaData == null ? -1 : metaData.getInt(key, -1);
    }

    /**
     * 读取manifest中的meta-data，没有时返回""
     */
    public static String getMetaDataInApp(Context context, String key) {
        Bundle metaData = getMetaData(context);
        Object value = metaData == null ? null : metaData.get(key);
        // toString lets numeric meta-data come back as text; an integer 57 gives "57".
        return value == null ? "" : value.toString();
    }
}
