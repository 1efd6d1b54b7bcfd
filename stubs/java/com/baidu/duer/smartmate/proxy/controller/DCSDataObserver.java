// Stand-in for the speaker SDK's DCSDataObserver (not served by any registry): receives one kind of data the speaker reports.
package com.baidu.duer.smartmate.proxy.controller;

public interface DCSDataObserver<T> {
    void onDataChanaged(String name, T data);
}
