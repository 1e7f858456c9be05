/*
 * Stateless singleton Consumer that casts each element to SelfiePreviewModel and hands it to
 * SelfiePreviewPresenter.recycleBitmap while the presenter streams its selfie list.
 */
package com.fenrera.solmeria.app.room.selfie;

import java8.util.function.Consumer;

final class RecycleBitmapConsumer implements Consumer {

    private static final RecycleBitmapConsumer INSTANCE = new RecycleBitmapConsumer();

    private RecycleBitmapConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        // An element that is not a SelfiePreviewModel fails this cast with ClassCastException.
        SelfiePreviewPresenter.recycleBitmap((SelfiePreviewModel) o);
    }
}
