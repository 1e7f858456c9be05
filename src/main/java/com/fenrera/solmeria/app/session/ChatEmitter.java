package com.fenrera.solmeria.app.session;

import d.d_2;
import d.j_2;

/**
 * Forwards each subscriber to emitChatMessages, which fetches again on every subscription without
 * caching.
 */
final class ChatEmitter implements d_2.a_2 {

    private final UserContentRepository repository;

    private ChatEmitter(UserContentRepository repository) {
        this.repository = repository;
    }

    public static d_2.a_2 create(UserContentRepository repository) {
        return new ChatEmitter(repository);
    }

    @Override
    public void a(Object subscriber) {
        repository.emitChatMessages((j_2) subscriber);
    }
}
