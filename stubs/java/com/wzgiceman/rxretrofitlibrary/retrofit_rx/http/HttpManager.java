// Stand-in for RxRetrofitLibrary's HttpManager (not served by any registry): builds Retrofit
// (scalars + RxJava 1) on the server setting speaker.server.url, runs the BaseApi's Observable on
// the io scheduler and hands the body or the error to the listener on the main thread while the
// activity lives.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.http;

import android.util.Log;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The base URL comes from a system property, where the library takes it from the BaseApi. Results
 * reach the listener through a bare Subscriber, so no progress dialog is shown, no cache is used
 * and a failed request is not retried. The BaseApi's showProgress and cache flags are never read.
 */
public class HttpManager {

    private static final String TAG = "HttpManager";
    private static OkHttpClient client;

    private final HttpOnNextListener onNextListener;
    private final RxAppCompatActivity appCompatActivity;

    public HttpManager(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        this.onNextListener = onNextListener;
        this.appCompatActivity = appCompatActivity;
    }

    @SuppressWarnings("unchecked")
    public void doHttpDeal(final BaseApi basePar) {
        if (client == null) {
            client = new OkHttpClient();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(System.getProperty("speaker.server.url", "http://127.0.0.1:8800/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        final String method = basePar.getMethod();
        Observable<Object> observable = basePar.getObservable(retrofit);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(appCompatActivity.<Object>bindToLifecycle())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w(TAG, method, e);
                        onNextListener.onError(e instanceof ApiException ? (ApiException) e : new ApiException(e), method);
                    }

                    @Override
                    public void onNext(Object body) {
                        onNextListener.onNext(String.valueOf(body), method);
                    }
                });
    }
}
