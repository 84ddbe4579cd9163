/*
 * Loads a class by name and gives null instead of throwing when the class is not present.
 */
package com.caltetro.sdk.utils;

public class ReflexUtil {

    /**
     * 按类名加载类，找不到时返回null
     */
    public static Class getClass(String className) {
        try {
            // Class.forName also runs the class's static initializer on first load.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
