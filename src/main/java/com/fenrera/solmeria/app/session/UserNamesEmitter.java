/*
 * Adapts UserContentRepository.emitUserNames to Observable.create, so each subscriber gets the
 * names of the cached top users, fetched first if the cache is empty.
 */
package com.fenrera.solmeria.app.session;

import rx.Observable;
import rx.Subscriber;

final class UserNamesEmitter implements Observable.OnSubscribe {

    private final UserContentRepository repository;

    private UserNamesEmitter(UserContentRepository repository) {
        this.repository = repository;
    }

    public static Observable.OnSubscribe create(UserContentRepository repository) {
        return new UserNamesEmitter(repository);
    }

    @Override
    public void call(Object subscriber) {
        repository.emitUserNames((Subscriber) subscriber);
    }
}
