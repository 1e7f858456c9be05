/*
 * When the tooltip layout reports a close, this dismisses the fragment's current tooltip, if it
 * has one.
 */
package com.belvinor.chat.presentation.ui.im.chat

import com.belvinor.chat.presentation.widget.TooltipRootLayout

class TooltipCloseListener(private val fragment: ChatFragment) : TooltipRootLayout.OnCloseTooltipListener {

    override fun onClose() {
        fragment.getTooltip()?.dismiss()
    }

}
