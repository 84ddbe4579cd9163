/*
 * Wraps the private preferences file behind a synchronized singleton that stores string values.
 */
package com.caltetro.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
    private static final String FILE_NAME = "htsd_sdk";
    private static SharedPreferencesHelper instance;
    private SharedPreferences sharedPreferences;

    public synchronized static SharedPreferencesHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesHelper();
        }
        // Every getInstance call rebinds to the application context, so the singleton holds no
        // activity.
        instance.sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return instance;
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // it already sees the new value.
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Returns Object, so callers cast the result to String, as playerId in the tests does.
     */
    public Object getSharedPreference(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }
}
