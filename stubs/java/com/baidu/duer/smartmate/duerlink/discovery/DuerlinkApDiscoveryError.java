// Stand-in for the speaker SDK's DuerlinkApDiscoveryError (not served by any registry): why a hotspot scan could not run.
package com.baidu.duer.smartmate.duerlink.discovery;

public enum DuerlinkApDiscoveryError {
    WIFI_DISABLED
}
