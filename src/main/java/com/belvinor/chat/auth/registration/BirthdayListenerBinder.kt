/*
 * Forwards a nullable listener, unchanged, to the wrapped BirthdayInputView through setListener,
 * adding no logic.
 */
package com.belvinor.chat.auth.registration

import com.belvinor.chat.auth.widget.BirthdayInputView

internal class BirthdayListenerBinder(private val view: BirthdayInputView) {

    fun bindListener(listener: BirthdayInputView.Listener?) {
        view.setListener(listener)
    }
}
