/*
 * Static state shared across the SDK's classes.
 */
package com.caltetro.sdk;

public class HtsdSdkManager {
    //游戏id
    public static int mGameId;
    //初始化回调，登出和切换账号也通过它通知游戏
    public static IInitCallback callback;
}
