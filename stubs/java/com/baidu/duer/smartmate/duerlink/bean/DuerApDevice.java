// Stand-in for the speaker SDK's DuerApDevice (not served by any registry): one hotspot seen by the
// hotspot scan (DuerlinkDiscoveryManager makes one per SSID of the phone's Wi-Fi scan results).
package com.baidu.duer.smartmate.duerlink.bean;

public class DuerApDevice {
    private final String ssid;

    public DuerApDevice(String ssid) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }

    @Override
    public String toString() {
        return "DuerApDevice{ssid=" + ssid + "}";
    }
}
