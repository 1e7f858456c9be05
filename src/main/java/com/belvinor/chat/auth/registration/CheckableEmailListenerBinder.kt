/*
 * Forwards a nullable listener, unchanged, to the CheckableEmailInputView given at construction
 * through setListener, adding nothing.
 */
package com.belvinor.chat.auth.registration

import com.belvinor.chat.auth.widget.CheckableEmailInputView

internal class CheckableEmailListenerBinder(private val view: CheckableEmailInputView) {

    fun bindListener(listener: CheckableEmailInputView.Listener?) {
        view.setListener(listener)
    }
}
