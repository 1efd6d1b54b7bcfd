// Stand-in for the speaker SDK's IOauthCallback (not served by any registry): end of a device OAuth, as the dueros://close?result=<json> URL the page closes with.
package com.baidu.duer.smartmate.out.oauth;

public interface IOauthCallback {
    void onFinished(String url);

    void onError(int code, String message);
}
