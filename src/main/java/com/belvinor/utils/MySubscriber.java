package com.belvinor.utils;

import android.util.Log;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * A subscriber that takes every item; subclasses override {@link #onNext} and, to learn of a
 * failure, {@link #onError} (which otherwise only logs it).
 */
public abstract class MySubscriber<T> implements Subscriber<T> {

    @Override
    public void onSubscribe(Subscription s) {
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable t) {
        Log.e("MySubscriber", "request failed", t);
    }

    @Override
    public void onComplete() {
    }
}
