/*
 * Wraps a TransitionSet as a function value that registers the given TransitionCallback on it when
 * invoked.
 */
package com.belvinor.chat.auth.authmethods

import androidx.transition.TransitionSet

internal class AddListenerAction(
    private val transitionSet: TransitionSet
) : (TransitionCallback) -> Unit {
    override fun invoke(listener: TransitionCallback) {
        transitionSet.addListener(listener)
    }
}
