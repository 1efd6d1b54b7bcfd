// Stand-in for RxRetrofitLibrary's BaseApi (not served by any registry): one request, its method
// name (handed back to the listener) and its flags; subclasses build the Observable from Retrofit.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api;

import retrofit2.Retrofit;

import rx.Observable;

public abstract class BaseApi {

    private boolean cache;
    private String method = "";
    private boolean showProgress = true;

    public abstract Observable getObservable(Retrofit retrofit);

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }
}
