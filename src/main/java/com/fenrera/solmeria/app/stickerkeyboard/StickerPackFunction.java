package com.fenrera.solmeria.app.stickerkeyboard;

import com.fenrera.solmeria.common.struct.StickerMessage;

import java8.util.function.Function;

/**
 * Shared stateless instance turning each sticker message into the pack the keyboard shows,
 * through toStickerPack.
 */
final class StickerPackFunction implements Function<StickerMessage, StickerPack> {

    private static final StickerPackFunction INSTANCE = new StickerPackFunction();

    private StickerPackFunction() {
    }

    public static Function<StickerMessage, StickerPack> get() {
        return INSTANCE;
    }

    @Override
    public StickerPack apply(StickerMessage message) {
        return StickerKeyboardPresenter.toStickerPack(message);
    }

}
