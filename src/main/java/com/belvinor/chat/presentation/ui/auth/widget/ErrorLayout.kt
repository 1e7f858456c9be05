/*
 * Linear layout that exposes hasError as the custom state_error drawable state, so state-list
 * drawables on it can change their look when an error is set.
 */
package com.belvinor.chat.presentation.ui.auth.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.belvinor.chat.presentation.R

class ErrorLayout : LinearLayoutCompat {

    var hasError = false
        set(value) {
            field = value
            // Rebuilding the drawable state runs onCreateDrawableState again, which adds or drops
            // state_error.
            refreshDrawableState()
        }

    private val errorStateSet = intArrayOf(R.attr.state_error)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context, null)

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved so mergeDrawableStates has room to write state_error after
        // the base states.
        return super.onCreateDrawableState(extraSpace + 1).also { drawableStates ->
            if (hasError) View.mergeDrawableStates(drawableStates, errorStateSet)
        }
    }
}
