/*
 * Builds the navigation view binding by reflectively calling the binding class's static method d
 * with the inflater, the container and false, so the view is not attached to the container, then
 * casts the result to NavigationBinding.
 */
package com.belvinor.chat.presentation.ui.navigation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import databinding.NavigationBinding

internal object NavigationBindingInflater : (LayoutInflater, ViewGroup?) -> ViewBinding {
    // The binding's static inflate method is looked up by its compiled name.
    override fun invoke(layoutInflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return try {
            (NavigationBinding::class.java
                .getMethod("d", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
                .invoke(null, layoutInflater, container, false)
                    ?: throw NullPointerException("null cannot be cast to non-null type com.belvinor.chat.presentation.databinding.FragmentNavigationBinding"))
                    as NavigationBinding
        } catch (e: Exception) {
            // A null result, a failed cast or any failure in the lookup or the call all end up
            // here, wrapped with the original as the cause.
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }
}
