// Stand-in for Reyun Tracking's init parameters (not shipped here).
package com.reyun.tracking.sdk;

public class InitParameters {
    public String appKey;
    public String channelId;
    public String oaid;
}
