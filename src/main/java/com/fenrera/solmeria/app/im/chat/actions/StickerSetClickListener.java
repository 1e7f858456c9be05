/*
 * Click listener that keeps a sticker set, the sender name resolved at bind time and its
 * StickerSetChatLogRenderer, and on each click passes the set and the name to the renderer's
 * onStickerClick.
 */
package com.fenrera.solmeria.app.im.chat.actions;

import android.view.View;

import com.fenrera.solmeria.common.struct.StickerSetInfo;

final class StickerSetClickListener implements View.OnClickListener {

    private final StickerSetChatLogRenderer renderer;
    private final StickerSetInfo sticker;
    private final String senderName;

    private StickerSetClickListener(StickerSetChatLogRenderer renderer, StickerSetInfo sticker, String senderName) {
        this.renderer = renderer;
        this.sticker = sticker;
        this.senderName = senderName;
    }

    /**
     * bindSticker builds one on every bind; the constructor is private.
     */
    public static View.OnClickListener create(StickerSetChatLogRenderer renderer, StickerSetInfo sticker, String senderName) {
        return new StickerSetClickListener(renderer, sticker, senderName);
    }

    @Override
    public void onClick(View v) {
        renderer.onStickerClick(sticker, senderName, v);
    }
}
