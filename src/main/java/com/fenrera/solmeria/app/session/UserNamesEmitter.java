package com.fenrera.solmeria.app.session;

import d.d_2;
import d.j_2;

/**
 * Forwards each subscriber to emitUserNames, which emits the login of every cached top user.
 */
final class UserNamesEmitter implements d_2.a_2 {

    private final UserContentRepository repository;

    private UserNamesEmitter(UserContentRepository repository) {
        this.repository = repository;
    }

    public static d_2.a_2 create(UserContentRepository repository) {
        return new UserNamesEmitter(repository);
    }

    @Override
    public void a(Object subscriber) {
        repository.emitUserNames((j_2) subscriber);
    }
}
