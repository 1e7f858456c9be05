/*
 * Adapts a plain (Boolean) -> Unit lambda to the sticker button's toggle listener, passing each
 * state change through unchanged.
 */
package com.belvinor.chat.presentation.ui.im.chat

import com.belvinor.chat.presentation.ui.im.chat.widget.StickerKeyboardButton

class StickerToggleListener(private val function: (Boolean) -> Unit) : StickerKeyboardButton.OnStickerToggleListener {

    override fun onStateChanged(active: Boolean) {
        function.invoke(active)
    }

}
