// Stand-in for the speaker SDK's IResponseCallback (not served by any registry): result of a platform or speaker request.
package com.baidu.duer.smartmate.out.oauth;

public interface IResponseCallback {
    void onSuccess();

    void onError(long status, String msg);
}
