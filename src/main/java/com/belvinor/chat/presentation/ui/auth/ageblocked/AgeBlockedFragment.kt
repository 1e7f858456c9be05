/*
 * Shows the age-blocked screen without a toolbar. Its binding comes from the binding class's
 * static method d, called with the inflater, the parent and false for attaching. A failed lookup
 * or call is rethrown as a RuntimeException.
 */
package com.belvinor.chat.presentation.ui.auth.ageblocked

import Eg.AppComponent
import Sg.FragmentAgeBlockedBinding
import android.view.LayoutInflater
import android.view.ViewGroup
import com.belvinor.chat.uicommon.BaseFragment2

class AgeBlockedFragment : BaseFragment2<AppComponent>() {
    // Calls the binding's static inflate method reflectively
    private val binding by viewBinding { layoutInflater: LayoutInflater, group: ViewGroup? ->
        try {
            FragmentAgeBlockedBinding::class.java
                .getMethod("d", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, layoutInflater, group, false) as FragmentAgeBlockedBinding
        } catch (e: Exception) {
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }

    override val hasToolbar: Boolean get() = false
}
