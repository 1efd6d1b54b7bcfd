/*
 * Converts dp to pixels with the screen density, adding 0.5 so that the cast rounds. For example,
 * 10dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
 */
package com.taldatec.speaker.util;

import com.taldatec.speaker.app.MateApplication;

/**
 * 尺寸换算
 */
public class SizeUtils {

    public static int dp2px(float dpValue) {
        float density = MateApplication.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
