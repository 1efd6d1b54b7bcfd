// Stand-in for the speaker SDK's IConnectionListener (not served by any registry): connection state of a DuerDevice.
package com.baidu.duer.smartmate.proxy;

public interface IConnectionListener {
    void onConnected();

    void onLocalConnected();

    void onConnectionFailed();

    void onDisconnected();
}
