/*
 * Picks one of two fixed game start URLs from a public, mutable static flag, which the activity
 * reads each time it builds a game URL.
 */
package com.dorratia.h5;

public class Config {
    public  static  boolean boo=true;//true正式环境  false测试环境

    //正式游戏地址
    private static final String gameProdStartUrl = "https://isp.h5game.example/index/YOUR_GAME_ID";

    //测试游戏地址
    private static final String gameTestStartUrl = "https://isp-dev.h5game.example/index/YOUR_GAME_ID";

    //游戏地址
    public static String getGameUrl() {
      // Because boo is public and not final, setting it at runtime changes the URL returned by
      // every later call.
      return boo==true?gameProdStartUrl:gameTestStartUrl;

    }
}
