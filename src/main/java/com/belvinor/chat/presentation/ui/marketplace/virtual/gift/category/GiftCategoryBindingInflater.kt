/*
 * Supplies the gift category screen's view binding as a function of a layout inflater and optional
 * parent, used by GiftCategoryFragment's viewBinding delegate.
 */
package com.belvinor.chat.presentation.ui.marketplace.virtual.gift.category

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import databinding.FragmentGiftStoreCategoryBinding

object GiftCategoryBindingInflater : (LayoutInflater, ViewGroup?) -> ViewBinding {
    override fun invoke(layoutInflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return try {
            // Inflates through the binding's static factory, looked up by reflection
            val method = FragmentGiftStoreCategoryBinding::class.java.getMethod(
                "d",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.javaPrimitiveType
            )
            // The receiver is null because the method is static; false fills its Boolean
            // parameter.
            method.invoke(null, layoutInflater, container, false) as FragmentGiftStoreCategoryBinding
        } catch (ex: Exception) {
            // Lookup, call and cast failures are all rethrown unchecked with the cause kept.
            throw RuntimeException("The ViewBinding inflate function has been changed.", ex)
        }
    }
}
