/*
 * Builds the user profile fragment's binding by calling the binding class's static inflate method
 * through reflection. The fragment uses it as its viewBinding inflater.
 */
package com.belvinor.chat.presentation.ui.profile.user

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.UserProfileFragmentBinding

internal object ViewBindingInflater : (LayoutInflater, ViewGroup?) -> UserProfileFragmentBinding {
    override fun invoke(layoutInflater: LayoutInflater, container: ViewGroup?): UserProfileFragmentBinding {
        try {
            val clazz = UserProfileFragmentBinding::class.java

            // The binding's static inflate(LayoutInflater, ViewGroup, Boolean), found by reflection
            val method = clazz.getMethod(
                "d",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java
            )
            // The receiver is null because the method is static. Passing false leaves the inflated
            // root unattached to container.
            return method.invoke(null, layoutInflater, container, false) as UserProfileFragmentBinding
        } catch (e: Exception) {
            // Any failure, such as a missing method, a changed signature, or inflate itself
            // throwing, is rethrown as a RuntimeException that keeps the cause.
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }
}
