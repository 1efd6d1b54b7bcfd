/*
 * Holds the one current speaker device in an eagerly created singleton. The getter returns null
 * until setCurrentDevice is called, and each later call replaces the stored device.
 */
package com.taldatec.speaker.constant;

import com.baidu.duer.smartmate.out.DuerDevice;

/**
 * 全局保存当前连接（鉴权成功）的音箱设备
 */
public class MateApp {

    private static final MateApp mateApp = new MateApp();

    private DuerDevice currentDuerDevice = null;

    public static MateApp getInstance() {
        return mateApp;
    }

    public void setCurrentDevice(DuerDevice duerDevice) {
        this.currentDuerDevice = duerDevice;
    }

    public DuerDevice getCurreDuerDevice() {
        return currentDuerDevice;
    }
}
