/*
 * Function object that sets the fifth auth method button's click listener from the binding;
 * passing null clears it.
 */
package com.belvinor.chat.auth.authmethods

import android.view.View
import com.belvinor.chat.auth.databinding.AuthMethodsBinding

internal class ButtonClickBinder5(
    private val binding: AuthMethodsBinding
) : (View.OnClickListener?) -> Unit {

    override fun invoke(listener: View.OnClickListener?) {
        binding.fifthAuthMethodButton.setOnClickListener(listener)
    }
}
