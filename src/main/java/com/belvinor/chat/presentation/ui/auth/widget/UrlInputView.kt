/*
 * URL field built on the auth input view. It reports typing and the IME action to a UrlListener
 * and lets the owner set its text, hint and hint colour. Unlike the other auth inputs here, it
 * wires no focus listener and leaves the end icon untouched.
 */
package com.belvinor.chat.presentation.ui.auth.widget

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import viewutils.createWatcher
import viewutils.editorActionListener
import viewutils.setTextQuietly

class UrlInputView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : AuthInputView(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    interface UrlListener {
        fun onTextChanged(text: String)
        fun onSubmit()
    }

    private val textWatcher: TextWatcher = createWatcher { listener?.onTextChanged(it) }

    var listener: UrlListener? = null
        set(value) {
            field = value
            viewHolder.inputView.setOnEditorActionListener(
                editorActionListener { listener?.onSubmit() }
            )
        }

    init {
        // Registered once at construction, so the owner's text changes reach the listener without
        // further setup.
        viewHolder.inputView.apply { addTextChangedListener(textWatcher) }
    }

    fun setText(text: String) {
        viewHolder.inputView.setTextQuietly(text, textWatcher)
    }

    fun setInputHint(@StringRes hint: Int) {
        viewHolder.inputView.apply { setHint(hint) }
    }

    fun setInputHintColor(@ColorInt color: Int) {
        viewHolder.inputView.apply { setHintTextColor(color) }
    }
}
