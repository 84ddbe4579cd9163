/*
 * Looks up layout, view id and string resources by name in the app's own package, with no
 * compile-time R reference.
 */
package com.caltetro.sdk.utils;

import android.content.Context;

public class ResourcesUtils {

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type, and getStringFromRes
        // would then throw Resources.NotFoundException from getString.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static String getStringFromRes(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }
}
