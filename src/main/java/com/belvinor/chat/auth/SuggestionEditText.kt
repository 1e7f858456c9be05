/*
 * An EditText that shows a completion tail in a separate color after the typed text and keeps the
 * caret inside the typed part. offerSuggestions stores the tail and sets the flags, and the
 * internal watcher then swallows the resulting change instead of passing it to watchers added by
 * callers. A later edit strips the tail, and a collapsed caret past the typed part accepts it.
 * Every rewrite goes through setTextWithSavedPosition.
 */
package com.belvinor.chat.auth

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.belvinor.chat.uicommon.utils.ColorUtils
import com.belvinor.chat.utils.logging.AppLog

class SuggestionEditText : AppCompatEditText {
    /**
     * Set during setTextWithSavedPosition so that the caret moves caused by clear and append are
     * not taken as the user accepting the tail.
     */
    private var ignoreSelectionChanges = false
    /**
     * True only between offerSuggestions and the afterTextChanged its own append triggers;
     * suggestionRemoved is false while a tail is shown.
     */
    private var suggestionSet = false
    private var suggestionRemoved = true
    private var suggestion = ""
    /**
     * Holds callers' watchers, since addTextChangedListener is overridden to store them here
     * instead of registering them.
     */
    private val textWatchers by lazy { arrayListOf<TextWatcher>() }

    // Forwards changes to the registered watchers only while no suggestion is shown;
    // an edit made while a suggestion is shown drops the suggested tail.
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            if (!suggestionSet && suggestionRemoved) {
                textWatchers.forEach { it.beforeTextChanged(s, start, count, after) }
            }
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (!suggestionSet && suggestionRemoved) {
                textWatchers.forEach { it.onTextChanged(s, start, before, count) }
            }
        }

        override fun afterTextChanged(s: Editable) {
            if (!suggestionSet && suggestionRemoved) {
                textWatchers.forEach { it.afterTextChanged(s) }
            }
            // The first afterTextChanged after offerSuggestions comes from appending the suggested
            // text itself, so the tail is kept and only the flag is cleared.
            if (suggestionSet) {
                suggestionSet = false
            } else if (!suggestionRemoved) {
                val str = s.toString()
                val nonSuggested = try {
                    // The last occurrence is taken so that an edit before the tail survives, e.g.
                    // "annxie" with tail "ie" leaves "annx".
                    str.substring(0, str.lastIndexOf(suggestion))
                } catch (e: Exception) {
                    AppLog.error(e)
                    ""
                }
                suggestion = ""
                suggestionRemoved = true
                // The rewrite re-enters afterTextChanged with both flags clear, so callers'
                // watchers see the stripped text.
                setTextWithSavedPosition(nonSuggested)
            }
        }
    }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        android.R.attr.editTextStyle
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        // Goes to super because this class's own override only records the watcher.
        super.addTextChangedListener(textWatcher)
    }

    private fun getNonSuggestedText(): String {
        val str = text?.toString() ?: ""
        return if (str.isNotEmpty() && suggestion.isNotEmpty()) {
            try {
                // For text "ann" with suggestion "ie", this yields "ann"; when the tail is
                // missing, lastIndexOf gives -1 and the result falls back to "".
                str.substring(0, str.lastIndexOf(suggestion))
            } catch (e: Exception) {
                AppLog.error(e)
                ""
            }
        } else {
            str
        }
    }

    fun offerSuggestions(suggestions: List<String>) {
        val nonSuggested = getNonSuggestedText()
        // The first candidate in list order wins, and empty typed text matches any candidate.
        val fullText = suggestions.find { it.startsWith(nonSuggested) }
        if (fullText != null) {
            val str = SpannableStringBuilder(fullText)
            val color = ColorUtils.resolveColor(context, R.attr.authUiSuggestedNickColor)
            str.setSpan(
                ForegroundColorSpan(color),
                nonSuggested.length,
                fullText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // For typed "ann" and candidate "annie" the tail is "ie".
            suggestion = fullText.substring(nonSuggested.length)
            suggestionSet = true
            suggestionRemoved = false
            setTextWithSavedPosition(str)
        } else if (suggestion.isNotEmpty()) {
            forgetSuggestion()
            setTextWithSavedPosition(nonSuggested)
        }
    }

    /**
     * Resets state without touching the text; any tail on screen stays until the text is
     * rewritten.
     */
    fun forgetSuggestion() {
        suggestion = ""
        suggestionSet = false
        suggestionRemoved = true
    }

    override fun addTextChangedListener(watcher: TextWatcher) {
        textWatchers.add(watcher)
    }

    override fun removeTextChangedListener(watcher: TextWatcher) {
        textWatchers.remove(watcher)
    }

    override fun setSelection(start: Int, stop: Int) {
        super.setSelection(
            kotlin.math.min(getNonSuggestedText().length, start),
            kotlin.math.min(getNonSuggestedText().length, stop)
        )
    }

    override fun setSelection(index: Int) {
        super.setSelection(kotlin.math.min(getNonSuggestedText().length, index))
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        val nonSuggestedLength = getNonSuggestedText().length
        val selectionStart = kotlin.math.min(selStart, nonSuggestedLength)
        val selectionEnd = kotlin.math.min(selEnd, nonSuggestedLength)
        // Outside a rewrite, a plain caret beyond the typed part accepts the suggestion. The full
        // text is rewritten through toString, so the color span is dropped.
        if (!ignoreSelectionChanges && selStart > nonSuggestedLength && selStart == selEnd) {
            suggestion = ""
            suggestionSet = false
            suggestionRemoved = true
            setTextWithSavedPosition(text?.toString())
        } else {
            if (selectionStart != selStart || selectionEnd != selEnd) {
                // Clamped values call setSelection, which triggers another onSelectionChanged that
                // then reaches super.
                setSelection(selectionStart, selectionEnd)
            } else {
                super.onSelectionChanged(selStart, selEnd)
            }
        }
    }

    private fun setTextWithSavedPosition(text: CharSequence?) {
        // Saved before clearing; the later setSelection clamps it to the new typed length, e.g.
        // caret 5 in "annie" with tail "ie" becomes 3.
        val position = selectionStart
        ignoreSelectionChanges = true
        // Clearing with the watcher detached hides the empty intermediate state, so only the
        // append below reaches the watcher.
        super.removeTextChangedListener(textWatcher)
        getText()?.clear()
        super.addTextChangedListener(textWatcher)
        append(text)
        ignoreSelectionChanges = false
        setSelection(position)
    }
}
