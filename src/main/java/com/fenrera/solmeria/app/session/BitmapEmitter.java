/*
 * Adapts UserContentRepository.emitBitmap to Observable.create: each subscription calls emitBitmap
 * with the string given at creation, which loadBitmap passes as the user name.
 */
package com.fenrera.solmeria.app.session;

import rx.Observable;
import rx.Subscriber;

final class BitmapEmitter implements Observable.OnSubscribe {

    private final UserContentRepository repository;
    private final String url;

    private BitmapEmitter(UserContentRepository repository, String url) {
        this.repository = repository;
        this.url = url;
    }

    public static Observable.OnSubscribe create(UserContentRepository repository, String url) {
        return new BitmapEmitter(repository, url);
    }

    @Override
    public void call(Object subscriber) {
        repository.emitBitmap(url, (Subscriber) subscriber);
    }
}
