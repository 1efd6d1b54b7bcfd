/*
 * Adapts a BaseRequest to the library's BaseApi. It copies the request's cache and method
 * settings, turns off the progress display, and delegates getObservable to the request.
 */
package com.taldatec.speaker.entity.base.api;

import com.taldatec.speaker.entity.base.BaseRequest;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 公用链接封装
 */
public class AccountApi extends BaseApi{

    private BaseRequest baseRequest = null;

    public void setBaseRequest(BaseRequest baseRequest) {
        this.baseRequest = baseRequest;
        if (baseRequest!=null){
            setCache(baseRequest.isCache());
            setMethod(baseRequest.getMethod());
            setShowProgress(false);
        }
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // setBaseRequest must be called first with a non-null request, or baseRequest is null
        // here.
        return baseRequest.getObservable(retrofit);
    }
}
