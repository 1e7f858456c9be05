package com.belvinor.chat.uicommon.views

import android.content.Context
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

/**
 * A group that restores the previous visibility of its views when it becomes visible again.
 */
class NestedGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : Group(context, attrs, defStyleAttr) {
    /**
     * Maps each member view id to the visibility it had when the group last hid it; entries stay
     * after they are restored.
     */
    private val savedVisibilities = SparseIntArray()
    private var visibilityChanged = false

    override fun r(layout: ConstraintLayout?) {}

    override fun q() {}

    override fun I(container: ConstraintLayout) {
        if (visibilityChanged) {
            for (i in 0 until b) {
                val viewId = a[i]
                val view = container.w(viewId)
                if (view != null) {
                    if (visibility == View.VISIBLE) {
                        if (savedVisibilities.indexOfKey(viewId) >= 0) {
                            // Restore previously saved visibility
                            view.visibility = savedVisibilities[viewId]
                        }
                    } else {
                        // The member's current visibility is saved before being overwritten with
                        // the group's INVISIBLE or GONE value.
                        savedVisibilities.put(viewId, view.visibility)
                        view.visibility = visibility
                    }
                }
            }
        }

        // Cleared even when the loop did not run, so later calls without a new visibility change
        // leave members untouched.
        visibilityChanged = false
    }

    override fun setVisibility(visibility: Int) {
        if (getVisibility() != visibility) {
            visibilityChanged = true
        }
        super.setVisibility(visibility)
    }
}
