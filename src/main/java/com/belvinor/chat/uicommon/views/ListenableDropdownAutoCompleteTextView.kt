package com.belvinor.chat.uicommon.views

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.MaterialAutoCompleteTextView

/**
 * Implementation of MaterialAutoCompleteTextView with the ability to listen for the dropdown events.
 */
class ListenableDropdownAutoCompleteTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.autoCompleteTextViewStyle
) : MaterialAutoCompleteTextView(context, attrs, defStyleAttr) {

    /** Describes a listener for the dropdown-related events. */
    interface DropdownListener {
        /** Called when the dropdown has been shown. */
        fun onDropdownShown() = Unit

        /** Called when the dropdown has been dismissed. */
        fun onDropdownDismissed() = Unit
    }

    /** A listener of the dropdown events. */
    var dropdownListener: DropdownListener? = null

    override fun showDropDown() {
        super.showDropDown()
        // The listener fires only after the superclass has shown the list, so its state is already
        // updated.
        dropdownListener?.onDropdownShown()
    }

    override fun dismissDropDown() {
        super.dismissDropDown()
        // The dismiss callback follows the superclass, so the popup is already closed when it
        // runs.
        dropdownListener?.onDropdownDismissed()
    }
}
