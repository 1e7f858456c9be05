/*
 * Passes a nullable listener, unchanged, to the CheckableEmailInputView held since construction,
 * through setListener, adding no logic.
 */
package com.belvinor.chat.auth.socialnetwork

import com.belvinor.chat.auth.widget.CheckableEmailInputView

internal class SocialNetworkCheckableEmailListenerBinder(private val view: CheckableEmailInputView) {

    fun bindListener(listener: CheckableEmailInputView.Listener?) {
        view.setListener(listener)
    }
}
