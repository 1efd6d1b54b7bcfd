/*
 * Sets up process-wide state once in onCreate and hands it out through static getters, which
 * return null until onCreate has run. It creates an empty user and device, the local object store,
 * and the logger. It also creates a Qiniu upload manager aimed at the configured server's host,
 * and crash reporting that is sent to that server.
 */
package com.taldatec.speaker.app;

import android.app.Application;
import android.content.Context;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.qiniu.android.collect.Config;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.taldatec.speaker.entity.DeviceInfo;
import com.taldatec.speaker.entity.UserInfo;
import com.taldatec.speaker.util.SaveObjectUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 应用入口：保存全局上下文、当前用户与设备、本地存储和七牛上传
 */
public class MateApplication extends Application {

    public static String deviceData = "";
    public static String deviceUpdateInfo = "";

    private static Context appContext;
    private static UserInfo userInfo;
    private static DeviceInfo deviceInfo;
    private static SaveObjectUtils saveObjectUtils;
    private static UploadManager qnManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        userInfo = new UserInfo();
        deviceInfo = new DeviceInfo();
        // Created here, before anything can ask for it; every getter below depends on this order.
        saveObjectUtils = new SaveObjectUtils(appContext, "APP_SAVE_OBJECT");
        Logger.addLogAdapter(new AndroidLogAdapter());
        String server = getServerUrl();
        String host = server.replaceFirst("^[a-z]+://", "").replaceFirst("/+$", "");
        // 上传统计不发往外部主机
        Config.isRecord = false;
        Config.isUpload = false;
        qnManager = new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{host})).build());
        CrashReport.setServerUrl(server + "bugly");
        Bugly.init(appContext, "speaker", false);
    }

    /**
     * 服务器地址设置（系统属性 speaker.server.url），默认本机
     */
    public static String getServerUrl() {
        return System.getProperty("speaker.server.url", "http://127.0.0.1:8800/");
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public static SaveObjectUtils getSaveObjectUtils() {
        return saveObjectUtils;
    }

    public static UploadManager getQnManager() {
        return qnManager;
    }
}
