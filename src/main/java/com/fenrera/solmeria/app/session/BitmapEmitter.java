package com.fenrera.solmeria.app.session;

import d.d_2;
import d.j_2;

/**
 * Holds the name to match; despite the field name, this is passed to emitBitmap as a login, not a
 * URL.
 */
final class BitmapEmitter implements d_2.a_2 {

    private final UserContentRepository repository;
    private final String url;

    private BitmapEmitter(UserContentRepository repository, String url) {
        this.repository = repository;
        this.url = url;
    }

    public static d_2.a_2 create(UserContentRepository repository, String url) {
        return new BitmapEmitter(repository, url);
    }

    @Override
    public void a(Object subscriber) {
        repository.emitBitmap(url, (j_2) subscriber);
    }
}
