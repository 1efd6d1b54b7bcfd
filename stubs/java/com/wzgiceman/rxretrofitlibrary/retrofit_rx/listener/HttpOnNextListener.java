// Stand-in for RxRetrofitLibrary's HttpOnNextListener (not served by any registry): the answer of
// a request, with the method name of the BaseApi that made it.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener;

import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;

public interface HttpOnNextListener {

    void onNext(String result, String method);

    void onError(ApiException e, String method);
}
