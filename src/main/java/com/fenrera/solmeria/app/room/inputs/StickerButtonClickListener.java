/*
 * Routes sticker-button clicks to RoomInputsFragment.onStickerToggleClick, which asks the sticker
 * presenter to toggle the keyboard; construction goes through the static factory.
 */
package com.fenrera.solmeria.app.room.inputs;

import android.view.View;

final class StickerButtonClickListener implements View.OnClickListener {

    private final RoomInputsFragment fragment;

    private StickerButtonClickListener(final RoomInputsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final RoomInputsFragment fragment) {
        return new StickerButtonClickListener(fragment);
    }

    @Override
    public void onClick(final View v) {
        fragment.onStickerToggleClick(v);
    }

}
