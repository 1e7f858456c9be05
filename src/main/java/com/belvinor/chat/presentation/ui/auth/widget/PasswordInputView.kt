/*
 * Password field built on the auth input view. Typing, focus, the IME action and clicks on the
 * toggle icon go to a PasswordListener, but the icon never flips visibility by itself. The owner
 * answers onToggle by calling setPasswordVisible. That call swaps the masking and the icon's
 * checked state together and keeps the cursor where it was.
 */
package com.belvinor.chat.presentation.ui.auth.widget

import android.content.Context
import android.graphics.Typeface
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import com.belvinor.chat.presentation.R
import viewutils.createWatcher
import viewutils.editorActionListener
import viewutils.setTextQuietly

class PasswordInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AuthInputView(context, attrs, defStyleAttr) {

    interface PasswordListener {
        fun onTextChanged(text: String)
        fun onFocusChanged(hasFocus: Boolean)
        fun onToggle()
        fun onSubmit()
    }

    /**
     * Built before init runs, since init registers it on the input.
     */
    private val textWatcher: TextWatcher = createWatcher { listener?.onTextChanged(it) }

    var listener: PasswordListener? = null
        set(value) {
            field = value
            viewHolder.inputView.setOnEditorActionListener(
                editorActionListener { listener?.onSubmit() }
            )
        }

    init {
        viewHolder.inputView.apply {
            addTextChangedListener(textWatcher)
            setOnFocusChangeListener { _, hasFocus ->
                listener?.onFocusChanged(hasFocus)
                setFocused(hasFocus)
            }
        }
        viewHolder.endIcon.apply {
            setImageResource(R.drawable.auth_input_toggle_password)
            setOnClickListener { listener?.onToggle() }
            // Checkable so the icon's checked state can show whether the password is visible. It
            // starts unchecked to match the masked text.
            isCheckable = true
            isChecked = false
            context.getText(com.google.android.material.R.string.password_toggle_content_description).also {
                contentDescription = it
            }
        }
    }

    fun setClearVisible(visible: Boolean) {
        viewHolder.endIcon.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setTypeface(typeface: Typeface) {
        viewHolder.inputView.typeface = typeface
    }

    fun setText(text: String) {
        viewHolder.inputView.setTextQuietly(text, textWatcher)
    }

    fun setPasswordVisible(visible: Boolean) {
        // Swapping transformationMethod can move the cursor, so its position is saved here and
        // restored at the end.
        val selectionStart = viewHolder.inputView.selectionStart
        refreshState()
        // A null transformation shows plain text, while PasswordTransformationMethod masks each
        // character.
        viewHolder.inputView.transformationMethod = if (visible) null else {
            PasswordTransformationMethod.getInstance()
        }
        viewHolder.endIcon.isChecked = visible
        viewHolder.inputView.setSelection(selectionStart)
    }
}
