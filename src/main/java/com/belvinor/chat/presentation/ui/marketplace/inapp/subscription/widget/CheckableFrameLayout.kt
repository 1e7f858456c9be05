/*
 * Provides a FrameLayout that implements Checkable and reports its checked flag as the platform
 * state_checked drawable state. Drawable selectors on the view can then change appearance when it
 * is checked.
 */
package com.belvinor.chat.presentation.ui.marketplace.inapp.subscription.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.FrameLayout

open class CheckableFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Checkable {

    private var checked = false

    override fun isChecked(): Boolean {
        return checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is requested so that mergeDrawableStates has room to append
        // state_checked.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (checked) {
            mergeDrawableStates(
                drawableState,
                intArrayOf(android.R.attr.state_checked)
            )
        }
        return drawableState
    }

    override fun setChecked(checked: Boolean) {
        // Refreshing only on a real change avoids rebuilding drawable state when the value is set
        // again unchanged.
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    override fun toggle() {
        checked = !checked
    }

}
