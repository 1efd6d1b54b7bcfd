/*
 * Process-wide, string-keyed event bus. post pushes a [name, content] pair into one shared
 * subject. Each on() call filters that stream by name, delivers on the main thread, and casts the
 * content to the caller's type. It keeps the subscription in a composite so that remove or clear
 * can end it.
 */
package com.taldatec.speaker.manager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * 按事件名收发消息的事件总线，订阅者在主线程收到消息
 */
public class RxManager {

    private static final RxManager rxManager = new RxManager();

    /**
     * 事件：[事件名, 内容]
     */
    private final Subject<Object[], Object[]> bus = new SerializedSubject<>(PublishSubject.<Object[]>create());

    private CompositeSubscription subscriptions = new CompositeSubscription();

    public static RxManager getInstance() {
        return rxManager;
    }

    /**
     * 订阅事件名为eventName的消息，返回的订阅交给remove取消
     */
    public synchronized <T> Subscription on(final String eventName, final Action1<T> action1) {
        Subscription subscription = bus.filter(new Func1<Object[], Boolean>() {
            @Override
            public Boolean call(Object[] event) {
                return eventName.equals(event[0]);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object[]>() {
            @SuppressWarnings("unchecked")
            @Override
            public void call(Object[] event) {
                // Unchecked cast: content of the wrong type fails with ClassCastException when it
                // is delivered, not when it is posted.
                action1.call((T) event[1]);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        subscriptions.add(subscription);
        return subscription;
    }

    /**
     * 取消一个订阅
     */
    public synchronized void remove(Subscription subscription) {
        subscriptions.remove(subscription);
    }

    /**
     * 发送消息
     */
    public void post(String eventName, Object content) {
        bus.onNext(new Object[]{eventName, content});
    }

    /**
     * 取消所有订阅
     */
    public synchronized void clear() {
        subscriptions.unsubscribe();
        // An unsubscribed composite stays unsubscribed, so later on() calls need a fresh one.
        subscriptions = new CompositeSubscription();
    }
}
