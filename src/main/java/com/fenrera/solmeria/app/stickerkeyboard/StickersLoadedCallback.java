/*
 * Receives each item list emitted by the sticker source subscription set up in
 * StickerKeyboardPresenter.onLoad and passes it to showStickers.
 */
package com.fenrera.solmeria.app.stickerkeyboard;

import com.fenrera.solmeria.common.struct.StickerMessage;

import java.util.List;

import rx.functions.Action1;

final class StickersLoadedCallback implements Action1 {
    private final StickerKeyboardPresenter presenter;

    private StickersLoadedCallback(StickerKeyboardPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(StickerKeyboardPresenter presenter) {
        return new StickersLoadedCallback(presenter);
    }

    @Override
    public void call(Object result) {
        // Action1 is used raw, so this cast is unchecked and relies on the source emitting
        // StickerMessage lists.
        presenter.showStickers((List<StickerMessage>)result);
    }
}
