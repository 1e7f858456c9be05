/*
 * Click handler for a sticker row's name. It keeps the action listener and sticker message from
 * bind time and forwards clicks to StickerMessageRenderer.onStickerClicked.
 */
package com.fenrera.solmeria.app.room.chat.message;

import android.view.View;

import com.fenrera.solmeria.app.room.chat.ChatAdapter;

final class StickerClickListener implements View.OnClickListener {

    private final ChatAdapter.ChatActionListener listener;
    private final StickerMessage message;

    /**
     * Private, so instances come only through newStickerClickListener.
     */
    private StickerClickListener(ChatAdapter.ChatActionListener listener, StickerMessage message) {
        this.listener = listener;
        this.message = message;
    }

    public static View.OnClickListener newStickerClickListener(ChatAdapter.ChatActionListener listener, StickerMessage message) {
        return new StickerClickListener(listener, message);
    }

    @Override public void onClick(View v) {
        // The view is forwarded, but the renderer method does not use it.
        StickerMessageRenderer.onStickerClicked(listener, message, v);
    }
}
