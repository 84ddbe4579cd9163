/*
 * Static helpers that read the current account and device identifiers for request bodies. Each
 * getter turns a missing or unreadable value into "", so callers such as RequestJasonFactory never
 * receive null from them.
 */
package com.caltetro.sdk.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.caltetro.sdk.login.utils.AccountHelper;

public class DevUtil {

    //当前账号，没有登录过时为""
    public static String getUsername(Context context) {
        String username = AccountHelper.getLastAccount(context);
        return username == null ? "" : username;
    }

    //有电话权限时取IMEI，否则为""
    public static String getCurrentImei(Context context) {
        // Checked first because getDeviceId needs READ_PHONE_STATE; without it the method returns
        // "" before touching the telephony service.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            //Android 10起普通应用无法读取IMEI
            return "";
        }
    }

    //WiFi网卡的MAC地址
    public static String getMac(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any failure here, such as a missing service or missing connection info, is caught
            // and yields "".
            String mac = wifiManager.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    //OAID需要手机厂商的补充设备标识服务，本包未接入，手机不提供时为""
    public static String getOaid(Context context) {
        return "";
    }
}
