/*
 * Function object that hands a SocialProof.Listener, or null, to the binding's socialProof view
 * through its setListener method.
 */
package com.belvinor.chat.auth.authmethods

import com.belvinor.chat.auth.authmethods.socialproof.SocialProof
import com.belvinor.chat.auth.databinding.AuthMethodsBinding

internal class SocialProofListenerBinder(
    private val binding: AuthMethodsBinding
) : (SocialProof.Listener?) -> Unit {

    override fun invoke(listener: SocialProof.Listener?) {
        binding.socialProof.setListener(listener)
    }
}
