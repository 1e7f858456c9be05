package com.fenrera.solmeria.gcm;

import android.content.Context;

import d.d_2;
import d.j_2;

/**
 * Wraps a Context so TokenFetcher.loadToken can run as a d_2.a_2.
 */
final class LoadTokenAction implements d_2.a_2 {
    private final Context context;

    private LoadTokenAction(Context context) {
        this.context = context;
    }

    public static d_2.a_2 create(Context context) {
        return wrap(context);
    }

    private static d_2.a_2 wrap(Context context) {
        return new LoadTokenAction(context);
    }

    /**
     * Throws ClassCastException unless the emitter is a j_2.
     */
    @Override
    public void a(Object emitter) {
        TokenFetcher.loadToken(this.context, j_2.class.cast(emitter));
    }
}
