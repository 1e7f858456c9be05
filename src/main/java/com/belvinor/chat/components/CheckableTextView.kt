/*
 * A MaterialTextView that implements Checkable by keeping a boolean flag and exposing it as
 * android.R.attr.state_checked in the drawable state, so state-list drawables and colors can
 * follow it. setChecked and toggle change the flag and call refreshDrawableState, which rebuilds
 * the state through onCreateDrawableState.
 */
package com.belvinor.chat.components

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import com.google.android.material.textview.MaterialTextView
import kotlin.jvm.JvmField

// simply text view with ability to have checked state
class CheckableTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0,
) : MaterialTextView(context, attrs, defStyleAttrs), Checkable {
    @JvmField
    var checked = false

    override fun isChecked(): Boolean {
        return checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray? {
        var extraSpace = extraSpace
        // Reserve one extra slot so that merging state_checked fits into the array the superclass
        // returns.
        extraSpace++
        val drawableState = super.onCreateDrawableState(extraSpace)
        if (checked) {
            mergeDrawableStates(drawableState, intArrayOf(android.R.attr.state_checked))
        }
        return drawableState
    }

    override fun setChecked(checked: Boolean) {
        // An unchanged value skips the drawable-state refresh.
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    override fun toggle() {
        setChecked(!checked)
    }
}
