/*
 * Nickname field built on the auth input view. Typing, focus changes, the IME action and clicks on
 * the clear icon are each forwarded to one NickListener. The owner pushes state back through
 * setText, setClearVisible and setAutoCompleteList. setText passes the same watcher that reports
 * onTextChanged to setTextQuietly.
 */
package com.belvinor.chat.presentation.ui.auth.widget

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.ArrayAdapter
import com.belvinor.chat.presentation.R
import viewutils.createWatcher
import viewutils.editorActionListener
import viewutils.setTextQuietly

class NickInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AuthInputView(context, attrs, defStyleAttr) {

    interface NickListener {
        fun onTextChanged(text: String)
        fun onFocusChanged(hasFocus: Boolean)
        fun onClear()
        fun onSubmit()
    }

    /**
     * Declared above the init block so it already exists when init registers it. The lambda reads
     * listener only when the text changes, so listener may be assigned later.
     */
    private val textWatcher: TextWatcher = createWatcher { listener?.onTextChanged(it) }

    var listener: NickListener? = null
        set(value) {
            field = value
            // No editor action listener is installed until listener is first assigned. Each
            // assignment installs a new one, which calls whichever listener is current at that
            // moment.
            viewHolder.inputView.setOnEditorActionListener(
                editorActionListener { listener?.onSubmit() }
            )
        }

    init {
        viewHolder.endIcon.apply {
            setImageResource(R.drawable.clear_auth_field)
            setOnClickListener { listener?.onClear() }
            isCheckable = false
            context.getText(com.google.android.material.R.string.clear_text_end_icon_content_description).also {
                contentDescription = it
            }
        }
        viewHolder.inputView.apply {
            addTextChangedListener(textWatcher)
            setOnFocusChangeListener { _, hasFocus ->
                listener?.onFocusChanged(hasFocus)
                // The listener hears about the focus change first, then the view's own focused
                // look is updated.
                setFocused(hasFocus)
            }
        }
    }

    fun setClearVisible(visible: Boolean) {
        viewHolder.endIcon.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setAutoCompleteList(nicknameList: List<String>) {
        // Each call builds a fresh adapter that replaces any earlier list.
        ArrayAdapter(context, R.layout.dropdown_item, nicknameList).also {
            viewHolder.inputView.setAdapter(it)
        }
    }

    fun setText(text: String) {
        viewHolder.inputView.setTextQuietly(text, textWatcher)
    }
}
