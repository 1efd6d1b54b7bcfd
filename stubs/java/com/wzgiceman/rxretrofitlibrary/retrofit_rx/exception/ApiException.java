// Stand-in for RxRetrofitLibrary's ApiException (not served by any registry): wraps the failure of
// one request (network error, HTTP error, bad body) handed to HttpOnNextListener.onError.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception;

public class ApiException extends Exception {

    public ApiException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
