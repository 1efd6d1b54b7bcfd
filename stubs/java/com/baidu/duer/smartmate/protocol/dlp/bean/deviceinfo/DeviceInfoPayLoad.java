// Stand-in for the speaker SDK's DeviceInfoPayLoad (not served by any registry): what a speaker reports about itself.
package com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo;

public class DeviceInfoPayLoad {
    private final String deviceId;
    private final String ssid;
    private final String mac;
    private final String deviceVersion;

    public DeviceInfoPayLoad(String deviceId, String ssid, String mac, String deviceVersion) {
        this.deviceId = deviceId;
        this.ssid = ssid;
        this.mac = mac;
        this.deviceVersion = deviceVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSsid() {
        return ssid;
    }

    public String getMac() {
        return mac;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    @Override
    public String toString() {
        return "DeviceInfoPayLoad{deviceId=" + deviceId + ", ssid=" + ssid + ", mac=" + mac + ", deviceVersion=" + deviceVersion + "}";
    }
}
