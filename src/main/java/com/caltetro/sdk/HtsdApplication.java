package com.caltetro.sdk;

import android.app.Application;

/**
 * 接入SDK的游戏Application继承此类，并在onCreate中调用HtsdOpenSDK.onApplication
 */
public class HtsdApplication extends Application {
}
