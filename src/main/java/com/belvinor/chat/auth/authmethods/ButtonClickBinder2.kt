/*
 * Function object that sets the second auth method button's click listener from the binding;
 * passing null clears it.
 */
package com.belvinor.chat.auth.authmethods

import android.view.View
import com.belvinor.chat.auth.databinding.AuthMethodsBinding

internal class ButtonClickBinder2(
    private val binding: AuthMethodsBinding
) : (View.OnClickListener?) -> Unit {
    override fun invoke(listener: View.OnClickListener?) {
        binding.secondAuthMethodButton.setOnClickListener(listener)
    }
}
