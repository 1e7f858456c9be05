/*
 * Builds the view binding for the SMS verification layout by reflectively calling a static method
 * named d on the binding class, and exposes one shared instance for fragments to use as their
 * inflater.
 */
package com.belvinor.chat.presentation.ui.profile.my.edit.verification

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.belvinor.chat.presentation.databinding.FragmentSmsVerificationBinding

class BindingInflater : Function2<LayoutInflater, ViewGroup?, ViewBinding> {

    override fun invoke(layoutInflater: LayoutInflater, group: ViewGroup?): ViewBinding {
        @Suppress("UNCHECKED_CAST")
        return try {
            val method = FragmentSmsVerificationBinding::class.java.getMethod(
                "d", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
            )
            // The receiver is null because the method is static; a missing method, wrong signature
            // or failed call is rethrown as a RuntimeException carrying the cause.
            method.invoke(null, layoutInflater, group, false) as FragmentSmsVerificationBinding
        } catch (exception: Exception) {
            throw RuntimeException("The ViewBinding inflate function has been changed.", exception)
        }
    }

    companion object {
        val instance = BindingInflater()
    }
}
