/*
 * Builds a FragmentCamfrogStoreBinding from an inflater and optional parent by reflectively
 * calling the binding class's static method d, passing false so the inflated view is not attached
 * to the parent.
 */
package com.belvinor.chat.presentation.ui.marketplace.virtual

import databinding.FragmentCamfrogStoreBinding
import android.view.LayoutInflater
import android.view.ViewGroup

object BindingInflater : (LayoutInflater, ViewGroup?) -> FragmentCamfrogStoreBinding {

    override fun invoke(layoutInflater: LayoutInflater, parent: ViewGroup?): FragmentCamfrogStoreBinding {
        return try {
            // Calls the binding's static inflate method reflectively
            val method = FragmentCamfrogStoreBinding::class.java.getMethod(
                "d",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java
            )
            // The receiver is null because d is looked up as a static method.
            method.invoke(null, layoutInflater, parent, false) as FragmentCamfrogStoreBinding
        } catch (e: Exception) {
            // Lookup, access, invocation and cast failures are all rethrown unchecked, with the
            // original exception kept as the cause.
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }
}
