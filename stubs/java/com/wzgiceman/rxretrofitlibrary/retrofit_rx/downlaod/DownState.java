// Stand-in for RxRetrofitLibrary's DownState (not served by any registry): where a download stands.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.downlaod;

public enum DownState {
    START,
    DOWN,
    ERROR,
    FINISH
}
