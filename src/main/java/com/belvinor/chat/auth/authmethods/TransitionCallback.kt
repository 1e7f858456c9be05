/*
 * Mirrors a transition's lifecycle into AuthMethodsFragment's transitioning flag and shows the
 * fragment's content once the transition ends.
 */
package com.belvinor.chat.auth.authmethods

import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter

class TransitionCallback(
    private val fragment: AuthMethodsFragment
) : TransitionListenerAdapter() {

    override fun onTransitionStart(transition: Transition) {
        fragment.transitioning = true
    }

    /**
     * The flag is cleared last, after the view model and content updates.
     */
    override fun onTransitionEnd(transition: Transition) {
        fragment.viewModel.onTransitionEnd()
        fragment.showContent()
        fragment.transitioning = false
    }
}
