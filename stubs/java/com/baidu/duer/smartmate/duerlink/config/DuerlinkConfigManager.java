// Stand-in for the speaker SDK's DuerlinkConfigManager (not served by any registry): puts the speaker
// behind a hotspot found by the scan on the Wi-Fi named by ssid. With a found hotspot (a DuerApDevice
// with an SSID) and a non-empty ssid and password it succeeds: the speaker is online on ssid and bound
// to the signed-in user (DuerSDK.configure). Anything else fails with DuerlinkError.CONFIG_FAIL.
// Steps and the result come on the main thread; one config runs at a time and stopConfig drops it.
package com.baidu.duer.smartmate.duerlink.config;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerSDK;

public class DuerlinkConfigManager {
    private static final long STEP_TIME = 500;
    private static IDuerlinkConfigListener current;

    public DuerlinkConfigManager(Context context) {
    }

    public void startConfig(final DuerApDevice apDevice, final String ssid, final String pwd, final IDuerlinkConfigListener listener) {
        current = listener;
        DuerSDK.post(new Runnable() {
            @Override
            public void run() {
                if (current == listener) {
                    listener.onStateChanged(DuerlinkConfigState.SENDING_WIFI_INFO);
                }
            }
        }, STEP_TIME);
        DuerSDK.post(new Runnable() {
            @Override
            public void run() {
                if (current != listener) {
                    return;
                }
                current = null;
                if (apDevice != null && !TextUtils.isEmpty(apDevice.getSsid()) && !TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(pwd)) {
                    listener.onStateChanged(DuerlinkConfigState.WAITING_DEVICE_ONLINE);
                    listener.onSuccess(DuerSDK.configure(apDevice.getSsid(), ssid));
                } else {
                    listener.onFail(DuerlinkError.CONFIG_FAIL);
                }
            }
        }, 2 * STEP_TIME);
    }

    public void stopConfig() {
        current = null;
    }
}
