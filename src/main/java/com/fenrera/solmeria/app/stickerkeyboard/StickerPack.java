/*
 * Holds one sticker pack for the keyboard, built by StickerKeyboardPresenter.toStickerPack from a
 * message and tested by FirstPackPredicate. Every field is final, but the stickers list is stored
 * as passed, so later changes to that list by its owner show through getStickers.
 */
package com.fenrera.solmeria.app.stickerkeyboard;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.common.struct.StickerRef;

import java.util.List;

public class StickerPack {
    private final int order;
    private final long stickerId;
    private final boolean enabled;
    private final boolean premium;
    private final boolean first;
    @NonNull private final List<StickerRef> stickers;

    public StickerPack(int order, long stickerId, boolean enabled, boolean premium, boolean first, @NonNull List<StickerRef> stickers) {
        this.order = order;
        this.stickerId = stickerId;
        this.enabled = enabled;
        this.premium = premium;
        this.first = first;
        this.stickers = stickers;
    }

    public int getOrder() {
        return order;
    }

    public long getStickerId() {
        return stickerId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPremium() {
        return premium;
    }

    @NonNull
    public List<StickerRef> getStickers() {
        return stickers;
    }

    public boolean isFirst() {
        return first;
    }
}
