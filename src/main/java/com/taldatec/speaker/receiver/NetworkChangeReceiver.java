/*
 * Turns every received broadcast into one netStatusChanged call on the single registered listener,
 * passing no details. Which actions arrive depends on how the receiver is registered.
 */
package com.taldatec.speaker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络变化广播（连接、WiFi状态、WiFi网络状态），收到后通知监听者
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private NetStatusListener netStatusListener;

    public void setNetStatusListener(NetStatusListener netStatusListener) {
        this.netStatusListener = netStatusListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, broadcasts are dropped.
        if (netStatusListener != null) {
            netStatusListener.netStatusChanged();
        }
    }

    public interface NetStatusListener {
        /**
         * 网络状态发生变化
         */
        void netStatusChanged();
    }
}
