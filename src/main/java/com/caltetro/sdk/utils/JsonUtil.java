/*
 * Fills a new instance of a class from a JSON string by matching each non-static declared field to
 * the key with the same name.
 */
package com.caltetro.sdk.utils;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class JsonUtil {

    /**
     * 按字段本身的名字从json中取值，填入新建的cls对象；json有误时返回null
     */
    public static Object parseJSonObjectNotShortName(Class cls, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Needs an accessible no-argument constructor; without one newInstance throws and the
            // method returns null.
            Object object = cls.newInstance();
            for (Field field : cls.getDeclaredFields()) {
                String name = field.getName();
                // Keys absent from the JSON leave the field at its default value, so a partial
                // answer still parses.
                if (Modifier.isStatic(field.getModifiers()) || !jsonObject.has(name)) {
                    continue;
                }
                field.setAccessible(true);
                Class type = field.getType();
                if (type == int.class || type == Integer.class) {
                    field.set(object, jsonObject.getInt(name));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(object, jsonObject.getBoolean(name));
                } else {
                    // Any field that is not int, Integer, boolean or Boolean is set with a string,
                    // so such a field must be a String; otherwise set throws and the whole parse
                    // returns null.
                    field.set(object, jsonObject.getString(name));
                }
            }
            return object;
        } catch (Exception e) {
            LogUtils.d("JsonUtil_parse fail:" + e);
            return null;
        }
    }
}
