/*
 * Forwards a nullable listener, unchanged, to the SuggestionAuthInputView given at construction
 * through its setListener method.
 */
package com.belvinor.chat.auth.registration

import com.belvinor.chat.auth.widget.SuggestionAuthInputView

internal class SuggestionAuthListenerBinder(private val view: SuggestionAuthInputView) {

    fun bindListener(listener: SuggestionAuthInputView.Listener?) {
        view.setListener(listener)
    }
}
