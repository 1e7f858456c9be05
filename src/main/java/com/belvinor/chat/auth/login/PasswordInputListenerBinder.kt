/*
 * Passes a nullable listener, unchanged, to the PasswordInputView held since construction, via
 * setListener.
 */
package com.belvinor.chat.auth.login

import com.belvinor.chat.auth.widget.PasswordInputView

internal class PasswordInputListenerBinder(private val view: PasswordInputView) {

    fun bindListener(listener: PasswordInputView.Listener?) {
        view.setListener(listener)
    }
}
