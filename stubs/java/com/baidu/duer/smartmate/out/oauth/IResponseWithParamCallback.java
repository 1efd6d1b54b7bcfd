// Stand-in for the speaker SDK's IResponseWithParamCallback (not served by any registry): result of a request that answers a value.
package com.baidu.duer.smartmate.out.oauth;

public interface IResponseWithParamCallback<T> {
    void onSuccess(T value);

    void onError(long errorCode, String errorMessage);
}
