/*
 * Builds the notification list view binding: the binding class's static method d is called
 * reflectively with the inflater, the optional container and false, so nothing is attached to the
 * container, and the result is cast to NotificationListBinding.
 */
package com.belvinor.chat.presentation.ui.notifications

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import databinding.NotificationListBinding

internal object NotificationListBindingInflater : (LayoutInflater, ViewGroup?) -> ViewBinding {
    // The binding's static inflate method is looked up by its compiled name.
    override fun invoke(layoutInflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return try {
            (NotificationListBinding::class.java
                .getMethod("d", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
                .invoke(null, layoutInflater, container, false)
                    ?: throw NullPointerException("null cannot be cast to non-null type com.belvinor.chat.presentation.databinding.NotificationListFragmentBinding"))
                    as NotificationListBinding
        } catch (e: Exception) {
            // Every failure, from the lookup, the call, the null check or the cast, is rethrown
            // here with the original exception as its cause.
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }
}
