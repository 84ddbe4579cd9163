/*
 * Immutable login result built by AccountHelper.saveLogin and handed to the game's login
 * callbacks; reply fields that are missing arrive as "" for strings and 0 for numbers, through
 * optString and optInt.
 */
package com.caltetro.sdk;

public class LoginInfo {
    private String playerId;
    private int timestamp;
    private int age;
    private String sign;

    public LoginInfo(String playerId, int timestamp, int age, String sign) {
        this.playerId = playerId;
        this.timestamp = timestamp;
        this.age = age;
        this.sign = sign;
    }

    public String getPlayerId() {
        return playerId;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public int getAge() {
        return age;
    }

    public String getSign() {
        return sign;
    }
}
