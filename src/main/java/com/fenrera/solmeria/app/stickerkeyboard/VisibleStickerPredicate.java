/*
 * Singleton predicate that accepts sticker messages flagged new; showStickers uses it to find
 * whether any message is new and so whether the keyboard view is set visible.
 */
package com.fenrera.solmeria.app.stickerkeyboard;

import com.fenrera.solmeria.common.struct.StickerMessage;

import java8.util.function.Predicate;

final class VisibleStickerPredicate implements Predicate<StickerMessage> {

    private static final VisibleStickerPredicate INSTANCE = new VisibleStickerPredicate();

    private VisibleStickerPredicate() {
    }

    public static Predicate<StickerMessage> get() {
        return INSTANCE;
    }

    @Override
    public boolean test(StickerMessage s) {
        return s.isNew();
    }
}
