// Stand-in for the speaker SDK's DuerlinkConfigState (not served by any registry): steps of a Wi-Fi config.
package com.baidu.duer.smartmate.duerlink.config;

public enum DuerlinkConfigState {
    SENDING_WIFI_INFO, WAITING_DEVICE_ONLINE
}
