/*
 * Reports the phone's network state from system services reached through the application context:
 * the kind of active connection, and the current Wi-Fi connection info.
 */
package com.taldatec.speaker.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.taldatec.speaker.app.MateApplication;

/**
 * 手机当前网络状态
 */
public class NetworkUtils {

    /**
     * NETWORK_NO means there is no connected active network. NETWORK_UNKNOWN is a connected
     * network that is neither Wi-Fi nor mobile.
     */
    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    /**
     * 当前活动网络的类型，未连接时为 NETWORK_NO
     */
    public static NetworkType getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) MateApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected also counts as none.
        if (info == null || !info.isConnected()) return NetworkType.NETWORK_NO;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NetworkType.NETWORK_WIFI;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return NetworkType.NETWORK_MOBILE;
        return NetworkType.NETWORK_UNKNOWN;
    }

    /**
     * 当前连接的 WiFi 信息（SSID 带双引号）
     */
    public static WifiInfo getWifiInfo() {
        WifiManager wm = (WifiManager) MateApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
        // WifiUtils strips the quotes from this SSID before comparing it with scan results.
        return wm.getConnectionInfo();
    }
}
