// Stand-in for the speaker SDK's ILoginCallback (not served by any registry): outcome of DuerSDK.login.
package com.baidu.duer.smartmate.out.oauth;

public interface ILoginCallback {
    void onCancel();

    void onError(int errorCode, String msg);

    void onCompleted();
}
