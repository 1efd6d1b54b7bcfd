// Stand-in for the speaker SDK's login adaptor (not served by any registry): the app's object that
// DuerSDK.setLoginAdaptor takes; each platform sign-in reports to it, in this order, the authorization
// code, the access token it was exchanged for, then success with the user's dumi uid (or an error).
package com.baidu.duer.smartmate.out.oauth;

public interface ILoginAdaptor {
    void onAuthCode(String code);

    void onAccessToken(String accessToken);

    void onLoginSuccess(String dumiUid);

    void onLoginError(String errorCode);
}
