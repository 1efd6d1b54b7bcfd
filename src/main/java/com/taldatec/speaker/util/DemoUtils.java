/*
 * Debug helpers that pretty-print any object as indented JSON for logs and check whether system
 * location is switched on.
 */
package com.taldatec.speaker.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.GsonBuilder;

/**
 * 调试输出与定位开关
 */
public class DemoUtils {

    /**
     * 对象转成缩进格式的 JSON，用于日志
     */
    public static String toFormatJson(Object object) {
        // Builds a fresh pretty-printing Gson on each call; the shared GsonUtils instance is not
        // used here.
        return new GsonBuilder().setPrettyPrinting().create().toJson(object);
    }

    /**
     * 系统定位服务是否打开（扫描 WiFi 热点需要）
     */
    public static boolean isLocationEnabled(Context context) {
        // From API 28 LocationManager answers directly; older versions read the LOCATION_MODE
        // setting, where a missing value counts as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isLocationEnabled();
        }
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF;
    }
}
