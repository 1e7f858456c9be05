/*
 * Adapts a view click into a retry request: each onClick passes the stored retry listener and the
 * clicked view to the static StickerKeyboardContentView.onRetryClick, and instances come only from
 * create.
 */
package com.fenrera.solmeria.app.stickerkeyboard;

import android.view.View;

final class ContentViewClickListener implements View.OnClickListener {

    private final StickerKeyboardContentView.ContentRetryListener listener;

    private ContentViewClickListener(StickerKeyboardContentView.ContentRetryListener listener) {
        this.listener = listener;
    }

    public static View.OnClickListener create(StickerKeyboardContentView.ContentRetryListener listener) {
        return new ContentViewClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        StickerKeyboardContentView.onRetryClick(listener, v);
    }
}
