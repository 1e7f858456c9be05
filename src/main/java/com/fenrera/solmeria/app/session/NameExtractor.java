/*
 * Stateless singleton Function that maps a TopUser to its login, which emitUserNames uses to turn
 * the cached top users into a list of names.
 */
package com.fenrera.solmeria.app.session;

import com.fenrera.solmeria.app.room.userlist.topusers.TopUser;

import java8.util.function.Function;

final class NameExtractor implements Function {

    private static final NameExtractor INSTANCE = new NameExtractor();

    private NameExtractor() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object topUser) {
        return ((TopUser) topUser).getLogin();
    }
}
