/*
 * Accepts an SSID only when it is non-null and starts with the fixed hotspot prefix; the match is
 * case-sensitive.
 */
package com.taldatec.speaker.util;

/**
 * 判断扫描到的热点是否为待联网音箱的热点：音箱进入配网模式后开出的热点以 DuerOS_ 开头
 */
public class DuerApDevicesFilterUtils {

    private static final String AP_PREFIX = "DuerOS_";

    public static boolean filter(String ssid) {
        return ssid != null && ssid.startsWith(AP_PREFIX);
    }
}
