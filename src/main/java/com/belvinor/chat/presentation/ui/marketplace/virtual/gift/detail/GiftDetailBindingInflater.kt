/*
 * Supplies the gift item screen's view binding as a function of a layout inflater and optional
 * parent, in the same way as the category inflater but with FragmentGiftStoreItemBinding.
 */
package com.belvinor.chat.presentation.ui.marketplace.virtual.gift.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import databinding.FragmentGiftStoreItemBinding

object GiftDetailBindingInflater : (LayoutInflater, ViewGroup?) -> ViewBinding {
    override fun invoke(layoutInflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return try {
            // Inflates through the binding's static factory, looked up by reflection
            val method = FragmentGiftStoreItemBinding::class.java.getMethod(
                "d",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.javaPrimitiveType
            )
            // The method is static, so the receiver is null; the false argument fills the Boolean
            // parameter.
            method.invoke(null, layoutInflater, container, false) as FragmentGiftStoreItemBinding
        } catch (ex: Exception) {
            // Any failure in lookup, invocation or cast becomes an unchecked exception carrying
            // the cause.
            throw RuntimeException("The ViewBinding inflate function has been changed.", ex)
        }
    }
}
