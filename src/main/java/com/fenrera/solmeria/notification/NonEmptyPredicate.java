/*
 * Stateless singleton Predicate that drops null or empty segments, such as the leading empty piece
 * left by splitting the stored string, before they are parsed.
 */
package com.fenrera.solmeria.notification;

import java8.util.function.Predicate;

/*package*/ final class NonEmptyPredicate implements Predicate {

    private static final NonEmptyPredicate INSTANCE = new NonEmptyPredicate();

    private NonEmptyPredicate() {}

    public static Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object o) {
        return NotificationMessage.MessageStore.isNonEmpty((String) o);
    }

}
