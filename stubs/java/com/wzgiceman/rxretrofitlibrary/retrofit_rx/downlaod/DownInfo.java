// Stand-in for RxRetrofitLibrary's DownInfo (not served by any registry): one download, its URL,
// the file it is saved to, its state and the listener told of its progress.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.downlaod;

import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpDownOnNextListener;

public class DownInfo {

    private final String url;
    private String savePath;
    private DownState state;
    private HttpDownOnNextListener<DownInfo> listener;

    public DownInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public DownState getState() {
        return state;
    }

    public void setState(DownState state) {
        this.state = state;
    }

    public HttpDownOnNextListener<DownInfo> getListener() {
        return listener;
    }

    public void setListener(HttpDownOnNextListener<DownInfo> listener) {
        this.listener = listener;
    }
}
