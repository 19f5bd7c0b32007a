/*
 * Receives each item a ProgressSubscriber gets, so callers supply only the success handling.
 */
package com.cyrorel.trainer.fitness.net.subscribers;

/**
 * 描述：Subscriber回调的函数接口
 */
public interface SubscriberOnNextListener<T> {
    void onNext(T t);
}
