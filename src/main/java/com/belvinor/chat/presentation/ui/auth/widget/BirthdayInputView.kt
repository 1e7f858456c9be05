/*
 * Turns an auth input field into a birthday picker trigger. The text box cannot take focus, so
 * tapping it sends the current text to onTextConfirmed. Tapping the view itself or the clear icon
 * sends onCleared. The owner writes the chosen value back with setText and decides when the clear
 * icon shows.
 */
package com.belvinor.chat.presentation.ui.auth.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.belvinor.chat.presentation.R

class BirthdayInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AuthInputView(context, attrs, defStyleAttr) {

    interface BirthdayListener {
        fun onCleared()
        fun onTextConfirmed(text: String)
    }

    var listener: BirthdayListener? = null

    init {
        setOnClickListener { listener?.onCleared() }
        viewHolder.inputView.apply {
            // Without focus the field cannot be typed into, so its contents change only through
            // setText.
            isFocusable = false
            setOnClickListener { listener?.onTextConfirmed(this@BirthdayInputView.text) }
        }
        viewHolder.endIcon.apply {
            setImageResource(R.drawable.clear_auth_field)
            setOnClickListener { listener?.onCleared() }
            isCheckable = false
            context.getText(com.google.android.material.R.string.clear_text_end_icon_content_description).also {
                contentDescription = it
            }
        }
    }

    fun setClearVisible(visible: Boolean) {
        viewHolder.endIcon.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setText(text: String) {
        viewHolder.inputView.setText(text)
    }
}
