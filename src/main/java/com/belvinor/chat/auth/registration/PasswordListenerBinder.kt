/*
 * Forwards a nullable listener, unchanged, to the wrapped PasswordInputView through setListener,
 * adding no logic.
 */
package com.belvinor.chat.auth.registration

import com.belvinor.chat.auth.widget.PasswordInputView

internal class PasswordListenerBinder(private val view: PasswordInputView) {

    fun bindListener(listener: PasswordInputView.Listener?) {
        view.setListener(listener)
    }
}
