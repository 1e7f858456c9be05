/*
 * Recomputes the keyboard height on each global layout pass of the observed view tree:
 * onGlobalLayout asks the held StickerKeyboardView to update its height from the anchor and
 * content views given at creation.
 */
package com.fenrera.solmeria.app.stickerkeyboard;

import android.view.View;
import android.view.ViewTreeObserver;

final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final StickerKeyboardView view;
    private final View anchorView;
    private final View contentView;

    private KeyboardLayoutListener(StickerKeyboardView view, View anchorView, View contentView) {
        this.view = view;
        this.anchorView = anchorView;
        this.contentView = contentView;
    }

    public static ViewTreeObserver.OnGlobalLayoutListener create(StickerKeyboardView view, View anchorView, View contentView) {
        return new KeyboardLayoutListener(view, anchorView, contentView);
    }

    @Override
    public void onGlobalLayout() {
        // Global layout callbacks fire repeatedly, so this update runs on every pass for as long
        // as the listener stays registered.
        view.updateKeyboardHeight(anchorView, contentView);
    }
}
