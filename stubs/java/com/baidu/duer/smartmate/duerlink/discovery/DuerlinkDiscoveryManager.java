// Stand-in for the speaker SDK's DuerlinkDiscoveryManager (not served by any registry).
// Hotspot scan: one DuerApDevice per distinct SSID in the phone's Wi-Fi scan results
// (WifiManager.getScanResults(); a Robolectric run supplies them with ShadowWifiManager.setScanResults),
// then onDiscoveryComplete. LAN scan: every speaker that is online (put on Wi-Fi through
// DuerlinkConfigManager), then onDiscoveryComplete. One scan of each kind runs at a time for the whole
// app (the app makes a new manager per call); stop drops the results still to come.
package com.baidu.duer.smartmate.duerlink.discovery;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;

import java.util.ArrayList;
import java.util.List;

public class DuerlinkDiscoveryManager {
    private static final long SCAN_TIME = 500;
    private static IDuerlinkApDiscoveryListener apListener;
    private static IDuerlinkLanDiscoveryListener lanListener;
    private final Context context;

    public DuerlinkDiscoveryManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void startApDiscovery(final IDuerlinkApDiscoveryListener listener) {
        apListener = listener;
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DuerSDK.post(new Runnable() {
            @Override
            public void run() {
                if (apListener != listener) {
                    return;
                }
                if (!wifiManager.isWifiEnabled()) {
                    listener.onDiscoveryFail(DuerlinkApDiscoveryError.WIFI_DISABLED);
                    return;
                }
                wifiManager.startScan();
                List<String> seen = new ArrayList<>();
                List<DuerApDevice> found = new ArrayList<>();
                List<ScanResult> results = wifiManager.getScanResults();
                // 没有扫描结果时(Robolectric 未设置时为 null)按空列表处理
                for (ScanResult result : results != null ? results : new ArrayList<ScanResult>()) {
                    if (!TextUtils.isEmpty(result.SSID) && !seen.contains(result.SSID)) {
                        seen.add(result.SSID);
                        DuerApDevice ap = new DuerApDevice(result.SSID);
                        found.add(ap);
                        listener.onDiscovery(ap);
                    }
                }
                listener.onDiscoveryComplete(found);
            }
        }, SCAN_TIME);
    }

    public void stopApDiscovery() {
        apListener = null;
    }

    public void startLanDiscovery(final IDuerlinkLanDiscoveryListener listener) {
        lanListener = listener;
        DuerSDK.post(new Runnable() {
            @Override
            public void run() {
                if (lanListener != listener) {
                    return;
                }
                List<DuerDevice> found = DuerSDK.onlineDevices();
                for (DuerDevice device : found) {
                    listener.onDiscovery(device);
                }
                listener.onDiscoveryComplete(found);
            }
        }, SCAN_TIME);
    }

    public void stopLanDiscovery() {
        lanListener = null;
    }
}
