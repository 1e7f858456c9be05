/*
 * Counterpart of AddListenerAction that unregisters a TransitionCallback, so it needs the same
 * instance that was added.
 */
package com.belvinor.chat.auth.authmethods

import androidx.transition.TransitionSet

internal class RemoveListenerAction(
    private val transitionSet: TransitionSet
) : (TransitionCallback) -> Unit {
    override fun invoke(listener: TransitionCallback) {
        transitionSet.removeListener(listener)
    }
}
