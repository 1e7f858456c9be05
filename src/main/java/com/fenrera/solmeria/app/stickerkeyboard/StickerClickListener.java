/*
 * Routes a tap on one sticker image back to its adapter: each instance captures the adapter and
 * the StickerRef bound at that position, and onClick calls adapter.onStickerClicked with that
 * sticker and the tapped view.
 */
package com.fenrera.solmeria.app.stickerkeyboard;

import android.view.View;

import com.fenrera.solmeria.common.struct.StickerRef;

final class StickerClickListener implements View.OnClickListener {
    private final StickerKeyboardAdapter adapter;
    private final StickerRef sticker;

    private StickerClickListener(StickerKeyboardAdapter adapter, StickerRef sticker) {
        this.adapter = adapter;
        this.sticker = sticker;
    }

    public static View.OnClickListener create(StickerKeyboardAdapter adapter, StickerRef sticker) {
        return new StickerClickListener(adapter, sticker);
    }

    @Override
    public void onClick(View v) {
        adapter.onStickerClicked(sticker, v);
    }
}
