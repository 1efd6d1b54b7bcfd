/*
 * Gives default request behaviour: no caching, an empty method, and a null Observable.
 */
package com.taldatec.speaker.entity.base;

import retrofit2.Retrofit;

import rx.Observable;

public class BaseRequest {

    public boolean isCache(){ return false;}

    public String getMethod(){ return "";}

    public Observable getObservable(Retrofit retrofit){ return null;  }

}
