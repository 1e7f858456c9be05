/*
 * Forwards a sticker picked in the settings list to the fragment's presenter.
 */
package com.belvinor.chat.presentation.ui.keyboard

import stickers.StickerModel

class StickerSelectListener(private val fragment: StickerSettingsFragment) : StickerSettingsAdapter.StickerSelectCallback {
    override fun onStickerSelected(model: StickerModel) {
        fragment.presenter.selectSticker(model)
    }
}
