package com.belvinor.chat.components.row

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.switchmaterial.SwitchMaterial

/**
 * A row layout that uses material switches as the button type
 */
class SwitchRowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseOptionRowLayout<SwitchMaterial>(context, attrs, defStyleAttr) {

    /**
     * Passes a null AttributeSet, so the switch takes only its default style and not the row's XML
     * attributes.
     */
    override fun createButton() = SwitchMaterial(context, null)
}
