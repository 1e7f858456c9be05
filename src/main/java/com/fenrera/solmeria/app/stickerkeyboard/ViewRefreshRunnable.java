/*
 * Runnable that, when run, makes the captured StickerKeyboardView select its current page; create
 * is the only way to build one.
 */
package com.fenrera.solmeria.app.stickerkeyboard;

final class ViewRefreshRunnable implements Runnable {
    private final StickerKeyboardView view;

    private ViewRefreshRunnable(StickerKeyboardView view) {
        this.view = view;
    }

    public static Runnable create(StickerKeyboardView view) {
        return new ViewRefreshRunnable(view);
    }

    @Override
    public void run() {
        view.selectCurrentPage();
    }
}
