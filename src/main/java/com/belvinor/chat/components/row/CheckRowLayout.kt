package com.belvinor.chat.components.row

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.checkbox.MaterialCheckBox

/**
 * A row layout that uses material check-boxes as the button type
 */
class CheckRowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseOptionRowLayout<MaterialCheckBox>(context, attrs, defStyleAttr) {

    /**
     * Passes a null AttributeSet, so the check-box takes only its default style and not the row's
     * XML attributes.
     */
    override fun createButton() = MaterialCheckBox(context, null)
}
