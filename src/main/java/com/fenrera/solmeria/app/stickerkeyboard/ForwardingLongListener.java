/*
 * Forwards sticker selections to a pager adapter: each onStickerSelected call passes the sticker
 * id and set blob id unchanged to StickerSetPagerAdapter.notifyProgress, so an adapter selection
 * listener can drive the pager.
 */
package com.fenrera.solmeria.app.stickerkeyboard;

final class ForwardingLongListener implements StickerKeyboardAdapter.StickerSelectionListener {
    private final StickerSetPagerAdapter listener;

    private ForwardingLongListener(StickerSetPagerAdapter listener) {
        this.listener = listener;
    }

    public static StickerKeyboardAdapter.StickerSelectionListener create(StickerSetPagerAdapter listener) {
        return new ForwardingLongListener(listener);
    }

    @Override
    public void onStickerSelected(long stickerId, long setBlobId) {
        listener.notifyProgress(stickerId, setBlobId);
    }
}
