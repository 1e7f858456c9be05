/*
 * Inflates AuthMethodsBinding as a plain function object; with false, viewGroup only supplies
 * layout parameters and the root is not attached.
 */
package com.belvinor.chat.auth.authmethods

import android.view.LayoutInflater
import android.view.ViewGroup
import com.belvinor.chat.auth.databinding.AuthMethodsBinding

internal object BindingInflater : (LayoutInflater, ViewGroup?) -> AuthMethodsBinding {
    override fun invoke(layoutInflater: LayoutInflater, viewGroup: ViewGroup?) =
        AuthMethodsBinding.inflate(layoutInflater, viewGroup, false)
}
