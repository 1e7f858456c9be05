/*
 * A option row whose button is a Material radio button, and which a row click can only check,
 * never uncheck.
 */
package com.belvinor.chat.components.row

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.radiobutton.MaterialRadioButton
import kotlin.jvm.JvmOverloads

class RadioRowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseOptionRowLayout<MaterialRadioButton>(context, attrs, defStyleAttr) {

    override fun createButton(): MaterialRadioButton {
        return MaterialRadioButton(context, null)
    }

    /**
     * This runs after the base init, so this listener replaces the toggling one set there.
     */
    init {
        setOnClickListener {
            isChecked = true
        }
    }

}
