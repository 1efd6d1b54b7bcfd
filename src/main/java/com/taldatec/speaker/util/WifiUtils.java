/*
 * Decides whether a Wi-Fi network is on the 5 GHz band. On API 21+ it uses the frequency of the
 * current connection. Earlier versions find the connected SSID in the last scan results instead.
 * Both paths end in the range check in is5G.
 */
package com.taldatec.speaker.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.taldatec.speaker.app.MateApplication;

import java.util.List;

/**
 * WiFi 频段判断（音箱只支持 2.4G）
 */
public class WifiUtils {

    /**
     * 手机当前连接的 WiFi 是否为 5G 频段
     */
    public static boolean isWifi5G(Context context) {
        WifiInfo info = wifiManager(context).getConnectionInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return is5G(info.getFrequency());
        }
        // Before API 21 WifiInfo has no frequency, so the quoted SSID is unquoted and looked up
        // among the scan results.
        return isWifi5G(context, info.getSSID().replace("\"", ""));
    }

    /**
     * 扫描结果中名为 ssid 的 WiFi 是否为 5G 频段；未扫描到时按 2.4G 处理
     */
    public static boolean isWifi5G(Context context, String ssid) {
        List<ScanResult> results = wifiManager(context).getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // The first scan entry with that SSID decides, so a name broadcast on both bands
                // answers by whichever entry comes first.
                if (result.SSID.equals(ssid)) return is5G(result.frequency);
            }
        }
        return false;
    }

    private static WifiManager wifiManager(Context context) {
        // 页面可能尚未依附到 Activity（context 为 null），统一取应用的 Context
        return (WifiManager) MateApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static boolean is5G(int frequency) {
        // Open range in MHz: 5180 counts as 5G, 2437 does not.
        return frequency > 4900 && frequency < 5900;
    }
}
