/*
 * Shared stateless predicate that accepts only sticker packs flagged first; get always returns the
 * one instance, so filtering allocates nothing.
 */
package com.fenrera.solmeria.app.stickerkeyboard;

import java8.util.function.Predicate;

final class FirstPackPredicate implements Predicate<StickerPack> {
    private static final FirstPackPredicate INSTANCE = new FirstPackPredicate();

    private FirstPackPredicate() {

    }

    public static Predicate<StickerPack> get() {
        return INSTANCE;
    }

    @Override
    public boolean test(StickerPack s) {
        return s.isFirst();
    }

}
