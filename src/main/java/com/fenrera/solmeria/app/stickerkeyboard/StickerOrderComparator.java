/*
 * Singleton comparator that orders sticker messages ascending by sticker id by delegating to
 * StickerKeyboardPresenter.compareStickers; showStickers sorts messages with it before turning
 * them into packs.
 */
package com.fenrera.solmeria.app.stickerkeyboard;

import com.fenrera.solmeria.common.struct.StickerMessage;

import java.util.Comparator;

final class StickerOrderComparator implements Comparator<StickerMessage> {

    private static final StickerOrderComparator INSTANCE = new StickerOrderComparator();

    private StickerOrderComparator() {
    }

    public static Comparator<StickerMessage> get() {
        return INSTANCE;
    }

    @Override
    public int compare(StickerMessage lhs, StickerMessage rhs) {
        return StickerKeyboardPresenter.compareStickers(lhs, rhs);
    }

}
