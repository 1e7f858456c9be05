/*
 * Passes a nullable listener, unchanged, to the wrapped PasswordInputView through setListener,
 * with no logic.
 */
package com.belvinor.chat.auth.socialnetwork

import com.belvinor.chat.auth.widget.PasswordInputView

internal class SocialNetworkPasswordListenerBinder(private val view: PasswordInputView) {

    fun bindListener(listener: PasswordInputView.Listener?) {
        view.setListener(listener)
    }
}
