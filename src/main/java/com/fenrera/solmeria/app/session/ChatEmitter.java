/*
 * Adapts UserContentRepository.emitChatMessages to Observable.create, so each subscription starts
 * a fresh chat download on the subscribing thread.
 */
package com.fenrera.solmeria.app.session;

import rx.Observable;
import rx.Subscriber;

final class ChatEmitter implements Observable.OnSubscribe {

    private final UserContentRepository repository;

    private ChatEmitter(UserContentRepository repository) {
        this.repository = repository;
    }

    public static Observable.OnSubscribe create(UserContentRepository repository) {
        return new ChatEmitter(repository);
    }

    @Override
    public void call(Object subscriber) {
        repository.emitChatMessages((Subscriber) subscriber);
    }
}
