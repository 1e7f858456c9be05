/*
 * Lets loadUsers build an Observable through Observable.create; the repository caches the list, so
 * only the first successful subscription does network work and later ones receive the cached list.
 */
package com.fenrera.solmeria.app.session;

import rx.Observable;
import rx.Subscriber;

/**
 * Forwards each subscriber to UserContentRepository.emitUsers, casting it to Subscriber.
 */
final class UsersEmitter implements Observable.OnSubscribe {

    private final UserContentRepository repository;

    private UsersEmitter(UserContentRepository repository) {
        this.repository = repository;
    }

    public static Observable.OnSubscribe create(UserContentRepository repository) {
        return new UsersEmitter(repository);
    }

    @Override
    public void call(Object subscriber) {
        repository.emitUsers((Subscriber) subscriber);
    }
}
