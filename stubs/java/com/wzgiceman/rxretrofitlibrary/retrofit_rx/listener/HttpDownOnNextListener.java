// Stand-in for RxRetrofitLibrary's HttpDownOnNextListener (not served by any registry): the
// download callbacks HttpDownManager makes on the main thread.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener;

public abstract class HttpDownOnNextListener<T> {

    public abstract void onNext(T t);

    public abstract void onStart();

    public abstract void onComplete();

    public abstract void updateProgress(long readLength, long countLength);

    public void onError(Throwable e) {
    }

    public void onPuase() {
    }

    public void onStop() {
    }
}
