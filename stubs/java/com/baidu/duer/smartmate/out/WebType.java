// Stand-in for the speaker SDK's WebType (not served by any registry): which platform page DuerSDK.getDuerWebViewFragment shows.
package com.baidu.duer.smartmate.out;

public enum WebType {
    UNICAST, ORDER_CENTER, SMARTHOME
}
