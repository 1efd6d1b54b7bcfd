/*
 * Contract for pairing a connected device: startPair reports its outcome through the given
 * callback, and stopPair releases what pairing registered.
 */
package com.taldatec.speaker.manager.aplinkmanager;

import android.app.Activity;

import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;

@NotProguard
public interface IDevicePair {
    /**
     * 与设备配对
     */
    void startPair(Activity activity, DuerDevice duerDevice, IResponseCallback callback);
    void stopPair();

}
