/*
 * Callback interface declaring two no-argument methods, comfirm and cancle, for implementers to
 * fill in.
 */
package com.taldatec.speaker.util.dialogcallback;

public interface DIalogCallBack {
    void comfirm();
    void cancle();
}
