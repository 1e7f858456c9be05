/*
 * Inflates the share-and-earn screen's view binding by reflection. It looks up the binding class's
 * static method "d", which takes a LayoutInflater, a nullable parent and a Boolean, and calls it
 * with false.
 */
package com.belvinor.chat.presentation.ui.profile.shareandearn

import android.view.LayoutInflater
import android.view.ViewGroup
import com.belvinor.chat.presentation.databinding.FragmentShareAndEarnBinding

internal object BindingInflater : (LayoutInflater, ViewGroup?) -> FragmentShareAndEarnBinding {
    override fun invoke(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): FragmentShareAndEarnBinding {
        try {
            val method = FragmentShareAndEarnBinding::class.java.getMethod(
                "d",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java
            )

            val result = method.invoke(null, layoutInflater, viewGroup, false)
            return result as FragmentShareAndEarnBinding
        } catch (e: Exception) {
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }
}
