/*
 * A LinearLayoutCompat that exposes its selected flag as the custom state_item_selected drawable
 * state, so that state-based drawables in resources can style selected rows.
 */
package com.belvinor.chat.presentation.ui.contacts.additional

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.belvinor.chat.presentation.R

class SelectableLinearLayout : LinearLayoutCompat {

    companion object {
        private val SELECTED_STATE = intArrayOf(R.attr.state_item_selected)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onCreateDrawableState(extraSpace: Int): IntArray? {
        // One extra slot is requested so that the merged custom state has room in the array.
        val drawableState: IntArray = super.onCreateDrawableState(extraSpace + 1)
        if (isSelected) {
            View.mergeDrawableStates(drawableState, SELECTED_STATE)
        }
        return drawableState
    }
}
