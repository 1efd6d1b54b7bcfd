/*
 * Formats a count of seconds as a clock string, adding the hour field only when it is nonzero.
 */
package com.taldatec.speaker.util;

import android.content.Context;

import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtils {

    /**
     * 秒数转成 mm:ss，满一小时为 h:mm:ss
     */
    public static String makeShortTimeString(Context context, long secs) {
        // 3725 s splits into 1 h, 2 min and 5 s, giving 1:02:05; 125 s gives 02:05.
        long hours = secs / 3600;
        long mins = secs % 3600 / 60;
        long seconds = secs % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, mins, seconds)
                : String.format(Locale.US, "%02d:%02d", mins, seconds);
    }
}
