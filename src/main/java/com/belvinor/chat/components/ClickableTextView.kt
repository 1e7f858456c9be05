/*
 * Turns the first occurrence of a phrase in the view's current text into a clickable span. The
 * span is drawn in the ctv_clickable_text_color attribute's color, which is white by default.
 * applyClickableSpan attaches a LinkSpan either to already spannable text or to a SpannableString
 * copy that replaces the text. It then installs LinkMovementMethod so touches reach the span.
 * Spans belong to the text present at the call, so a later setText with other text replaces them.
 */
package com.belvinor.chat.components

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import com.google.android.material.textview.MaterialTextView

class ClickableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialTextView(
    context, attrs, defStyleAttr
) {

    private var clickableTextColor: Int = Color.WHITE

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ClickableTextView, 0, 0)
        clickableTextColor = a.getColor(
            R.styleable.ClickableTextView_ctv_clickable_text_color,
            Color.WHITE
        )

        a.recycle()
    }

    fun addClickableSpan(phrase: String, clickListener: ClickListener) {
        applyClickableSpan(phrase, false, clickListener)
    }

    fun applyClickableSpan(phrase: String, underlineText: Boolean, clickListener: ClickListener) {
        val text = getText()
        val s = text.toString()

        val span = LinkSpan(clickListener, underlineText, this)
        // Only the first match becomes clickable. For example, the text "Read terms" with the
        // phrase "terms" gives start 5 and end 10. A missing phrase gives -1 and leaves the view
        // unchanged.
        val startIndex = s.indexOf(phrase)
        val endIndex = startIndex + phrase.length
        if (startIndex != -1) {
            if (text is Spannable) {
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
                text.setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                val spannableString = SpannableString.valueOf(text)
                spannableString.setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setText(spannableString)
            }
            // Without a LinkMovementMethod the view does not route touches to ClickableSpan. An
            // existing one is kept rather than replaced.
            if (movementMethod == null || movementMethod !is LinkMovementMethod) {
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    private class LinkSpan(
        private val listener: ClickListener,
        private val underlineText: Boolean,
        private val textView: ClickableTextView
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            listener.onClick()
        }

        override fun updateDrawState(ds: TextPaint) {
            // super applies the paint's link color and underline, and both are then overridden
            // below.
            super.updateDrawState(ds)
            ds.isUnderlineText = underlineText
            if (!underlineText) {
                // A link without an underline is drawn bold instead, so it still stands out from
                // the plain text.
                ds.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            }
            ds.color = textView.clickableTextColor
        }
    }

    interface ClickListener {
        fun onClick()
    }
}
