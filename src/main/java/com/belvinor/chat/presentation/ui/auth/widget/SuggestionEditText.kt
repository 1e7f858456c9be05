/*
 * Edit text that shows a coloured inline completion after the typed text and hides it from outside
 * watchers. Callers register watchers with addWatcher. The one suggestionWatcher relays changes to
 * them only while no suggestion is pending. Selection overrides keep the cursor inside the typed
 * part, and placing the cursor past that part accepts the suggestion.
 */
package com.belvinor.chat.presentation.ui.auth.widget

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import androidx.annotation.RequiresApi
import com.google.android.material.textfield.TextInputEditText
import com.belvinor.chat.presentation.R
import logging.Logger

class SuggestionEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = android.R.attr.editTextStyle
) : TextInputEditText(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null, 0)

    /**
     * skipNextChange swallows the single change made by inserting a suggestion. forwardToWatchers
     * stays false while a suggestion is on screen.
     */
    private var skipNextChange = false
    /**
     * True only while setTextWithSavedPosition rewrites the buffer, so onSelectionChanged does not
     * treat the interim cursor moves as a tap past the typed text.
     */
    private var settingText = false
    private var forwardToWatchers = true

    // Important to keep in mind: this is a suggestion for the non-suggested part of the input,
    // NOT the entire input buffer.
    private var suggestion: String = ""

    private val textWatchers: ArrayList<TextWatcher> by lazy { ArrayList<TextWatcher>() }

    /**
     * Text typed before the suggestion. If the suggestion is not found, lastIndexOf gives -1,
     * substring throws, and the result is "" after logging.
     */
    private val nonSuggestedText: String get() {
        var currentText = text?.toString() ?: return ""
        if (currentText.isEmpty() || suggestion.isEmpty()) return currentText
        currentText = try {
            currentText.substring(0, currentText.lastIndexOf(suggestion))
        } catch (e: Exception) {
            val message = "textWithSuggestion=$currentText, suggestion=$suggestion"
            Logger.log(message, e)
            ""
        }
        return currentText
    }

    private val suggestionWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            if (!skipNextChange && forwardToWatchers) {
                textWatchers.forEach { watcher ->
                    watcher.beforeTextChanged(s, start, count, after)
                }
            }
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (!skipNextChange && forwardToWatchers) {
                textWatchers.forEach { watcher ->
                    watcher.onTextChanged(s, start, before, count)
                }
            }
        }

        override fun afterTextChanged(s: Editable) {
            if (!skipNextChange && forwardToWatchers) {
                textWatchers.forEach { watcher ->
                    watcher.afterTextChanged(s)
                }
            }

            if (skipNextChange) {
                skipNextChange = false
                return
            }

            // This is the first edit after a suggestion appeared, and the outside watchers were
            // not told of it. The text is cut at the last match of suggestion. For example,
            // "alice" with "ice" suggested and an x typed at 2 becomes "alxice", which is cut to
            // "alx" and rewritten with forwarding back on.
            if (!forwardToWatchers) {
                var currentText = s.toString()
                currentText = try {
                    currentText.substring(0, currentText.lastIndexOf(suggestion))
                } catch (e: Exception) {
                    val message = "textWithSuggestion=$currentText, suggestion=$suggestion"
                    Logger.log(message, e)
                    ""
                }

                suggestion = ""
                forwardToWatchers = true
                setTextWithSavedPosition(currentText)
            }
        }
    }

    init { addTextChangedListener(suggestionWatcher) }

    private fun setTextWithSavedPosition(s: CharSequence?) {
        val selection = selectionStart

        settingText = true

        // The watcher is detached while the buffer is cleared, so only the append below is
        // reported.
        removeTextChangedListener(suggestionWatcher)
        text?.clear()
        addTextChangedListener(suggestionWatcher)

        append(s)

        settingText = false

        setSelection(selection)
    }

    override fun onSelectionChanged(selectionStart: Int, selectionEnd: Int) {
        val usedText = nonSuggestedText

        val newStart = kotlin.math.min(selectionStart, usedText.length)
        val newEnd = kotlin.math.min(selectionEnd, usedText.length)

        // A collapsed cursor placed past the typed part, outside a rewrite, accepts the
        // suggestion. With suggestion empty, the whole text counts as typed. Re-setting the text
        // from its plain string drops the colour span and notifies watchers.
        if (!settingText && selectionStart > usedText.length && selectionStart == selectionEnd) {
            suggestion = ""
            skipNextChange = false
            forwardToWatchers = true
            setTextWithSavedPosition(text?.toString())
        } else if (newStart != selectionStart || newEnd != selectionEnd) {
            // A selection that reaches into the suggestion is pulled back. For example, typed "al"
            // with "ice" suggested turns 1..4 into 1..2. That call comes back here and then
            // reaches super.
            setSelection(newStart, newEnd)
        } else {
            super.onSelectionChanged(selectionStart, selectionEnd)
        }

    }

    override fun setSelection(start: Int, stop: Int) {
        super.setSelection(kotlin.math.min(nonSuggestedText.length, start), kotlin.math.min(nonSuggestedText.length, stop))
    }

    override fun setSelection(index: Int) {
        super.setSelection(kotlin.math.min(nonSuggestedText.length, index))
    }

    fun showSuggestion(suggestedText: String?) {
        val typedText = nonSuggestedText
        when {
            // An empty typed part matches any suggestion. For typed "al" and "alice", the span
            // colours 2..5 and suggestion becomes "ice".
            suggestedText != null && suggestedText.startsWith(typedText) -> {
                SpannableStringBuilder(suggestedText).apply {
                    setSpan(
                        ForegroundColorSpan(context.getColor(R.color.primary_1h)),
                        typedText.length, suggestedText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    suggestion = suggestedText.substring(typedText.length)
                    // The flags are set before the rewrite because the append inside it fires
                    // suggestionWatcher, which must drop that change instead of forwarding it.
                    skipNextChange = true
                    forwardToWatchers = false
                    setTextWithSavedPosition(this)
                }
            }

            // Nothing matches while a suggestion is showing. The flags are reset first so the
            // rewrite back to the typed text reaches outside watchers.
            suggestion.isNotEmpty() -> {
                resetSuggestion()
                setTextWithSavedPosition(typedText)
            }

            else -> {
                // skip
            }
        }
    }

    fun removeWatcher(watcher: TextWatcher) {
        textWatchers.remove(watcher)
    }

    fun addWatcher(watcher: TextWatcher) {
        textWatchers.add(watcher)
    }

    fun resetSuggestion() {
        suggestion = ""
        skipNextChange = false
        forwardToWatchers = true
    }

    // Opts this field out of autofill.
    @RequiresApi(26)
    override fun getAutofillType(): Int = View.AUTOFILL_TYPE_NONE
}
