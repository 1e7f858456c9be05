/*
 * Passes a nullable listener, unchanged, to the NickInputView supplied at construction, via its
 * setListener method.
 */
package com.belvinor.chat.auth.login

import com.belvinor.chat.auth.widget.NickInputView

internal class NickInputListenerBinder(private val view: NickInputView) {

    fun bindListener(listener: NickInputView.Listener?) {
        view.setListener(listener)
    }
}
