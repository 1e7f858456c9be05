/*
 * A Material text view whose links are clickable and whose link clicks reach a caller's
 * UrlClickListener through LinkifyEngine, while long clicks are swallowed.
 */
package com.belvinor.chat.components.linkify

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.google.android.material.textview.MaterialTextView
import kotlin.jvm.JvmOverloads

open class UrlTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MaterialTextView(context, attrs, defStyleAttr) {

    init {
        isLinksClickable = true
        // consume long clicks
        setOnLongClickListener { true }
    }

    /**
     * The text is set before LinkifyEngine.linkify runs, so the engine is handed the view already
     * holding the new text.
     */
    fun setText(text: CharSequence, urlClickListener: UrlClickListener) {
        super.setText(text, TextView.BufferType.NORMAL)
        LinkifyEngine.linkify(this, 23) { url ->
            urlClickListener.onUrlClick(url)
        }
    }

    /**
     * Makes the same linkify call as setText, but on whatever text the view already holds.
     */
    fun setOnUrlClickListener(urlClickListener: UrlClickListener) {
        LinkifyEngine.linkify(this, 23) { url ->
            urlClickListener.onUrlClick(url)
        }
    }

    interface UrlClickListener {

        fun onUrlClick(url: String)
        
    }

}
