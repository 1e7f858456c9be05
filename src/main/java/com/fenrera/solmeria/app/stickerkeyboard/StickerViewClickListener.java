/*
 * Turns a click into a back action: onClick passes the clicked view to
 * StickerKeyboardView.onBackClick on the view captured at creation.
 */
package com.fenrera.solmeria.app.stickerkeyboard;

import android.view.View;

final class StickerViewClickListener implements View.OnClickListener {
    private final StickerKeyboardView view;

    private StickerViewClickListener(StickerKeyboardView view) {
        this.view = view;
    }

    public static View.OnClickListener create(StickerKeyboardView view) {
        return new StickerViewClickListener(view);
    }

    @Override
    public void onClick(View v) {
        view.onBackClick(v);
    }

}
