/*
 * Returns the phone's ANDROID_ID from secure settings, read through MateApplication's application
 * context on each call.
 */
package com.taldatec.speaker.util;

import android.provider.Settings;

import com.taldatec.speaker.app.MateApplication;

/**
 * 设备相关工具
 */
public class DeviceUtils {

    /**
     * 手机的 ANDROID_ID，账号接口用作 identify
     */
    public static String getAndroidID() {
        return Settings.Secure.getString(MateApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
