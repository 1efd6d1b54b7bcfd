/*
 * Two queries about the running app, both made through the application context from
 * MateApplication: whether this app's process is in the foreground, and the versionName from the
 * installed package info.
 */
package com.taldatec.speaker.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.taldatec.speaker.app.MateApplication;

import java.util.List;

/**
 * 应用相关工具
 */
public class AppUtils {

    /**
     * 本应用进程是否在前台
     */
    public static boolean isAppForeground() {
        Context context = MateApplication.getAppContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which counts as not foreground.
        if (infos == null) return false;
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            // Only the process named exactly after the package counts, so a secondary process with
            // a suffixed name never matches.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清单里的 versionName
     */
    public static String getAppVersionName() {
        Context context = MateApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty string rather than null when the package lookup fails.
            return "";
        }
    }
}
