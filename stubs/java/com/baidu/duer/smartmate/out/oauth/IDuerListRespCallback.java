// Stand-in for the speaker SDK's IDuerListRespCallback (not served by any registry): the signed-in user's device list as JSON {"list":[...]}.
package com.baidu.duer.smartmate.out.oauth;

public interface IDuerListRespCallback {
    void onSuccess(String json);

    void onError(long errorCode, String errorMsg);
}
