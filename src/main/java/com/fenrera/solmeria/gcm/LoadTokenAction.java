package com.fenrera.solmeria.gcm;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;

/**
 * Wraps a Context so TokenFetcher.loadToken can run as a Observable.OnSubscribe.
 */
final class LoadTokenAction implements Observable.OnSubscribe {
    private final Context context;

    private LoadTokenAction(Context context) {
        this.context = context;
    }

    public static Observable.OnSubscribe create(Context context) {
        return wrap(context);
    }

    private static Observable.OnSubscribe wrap(Context context) {
        return new LoadTokenAction(context);
    }

    /**
     * Throws ClassCastException unless the emitter is a Subscriber.
     */
    @Override
    public void call(Object emitter) {
        TokenFetcher.loadToken(this.context, Subscriber.class.cast(emitter));
    }
}
