package com.taldatec.speaker.manager;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

/**
 * Rxjava+ Rxretrofit 请求框架
 */

public class RxHttpManager {

    private static HttpManager manager;

    private static RxHttpManager rxHttpManager = null;


    /**
     * The first call creates the instance. Later calls return it with the shared HttpManager
     * rebuilt for the given listener and lifecycle, so requests answer the calling screen.
     */
    public static RxHttpManager getRxInstance(HttpOnNextListener httpOnNextListener, RxAppCompatActivity rxAppCompatActivity) {
        if (rxHttpManager == null) {
            rxHttpManager = new RxHttpManager(httpOnNextListener, rxAppCompatActivity);
        } else {
            manager = new HttpManager(httpOnNextListener, rxAppCompatActivity);
        }
        return rxHttpManager;
    }

    /**
     * rxjava 初始化
     *
     * @param httpOnNextListener 监听接口
     * @param rxAppCompatActivity rxjava的生命周期
     */
    public RxHttpManager(HttpOnNextListener httpOnNextListener, RxAppCompatActivity rxAppCompatActivity) {
        // Each construction replaces the shared HttpManager, so doHttpDeal uses whichever one was
        // built last.
        manager = new HttpManager(httpOnNextListener, rxAppCompatActivity);
    }

    /**
     * 处理http请求
     *
     * @param basePar 封装的请求数据
     */
    public static void doHttpDeal(BaseApi basePar) {
        // Throws NullPointerException if no RxHttpManager has been created yet.
        manager.doHttpDeal(basePar);
    }

}
