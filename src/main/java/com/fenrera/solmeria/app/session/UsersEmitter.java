package com.fenrera.solmeria.app.session;

import d.d_2;
import d.j_2;

/**
 * Forwards each subscriber to UserContentRepository.emitUsers, casting it to j_2.
 */
final class UsersEmitter implements d_2.a_2 {

    private final UserContentRepository repository;

    private UsersEmitter(UserContentRepository repository) {
        this.repository = repository;
    }

    public static d_2.a_2 create(UserContentRepository repository) {
        return new UsersEmitter(repository);
    }

    @Override
    public void a(Object subscriber) {
        repository.emitUsers((j_2) subscriber);
    }
}
