/*
 * Builds the followers screen binding by reflectively calling its static method named "d" with the
 * inflater, the parent and false. Any failure is rethrown as one RuntimeException wrapping the
 * cause.
 */
package com.belvinor.chat.presentation.ui.profile.my.followers

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.MyFollowersFragmentBinding

// Inflates the binding through its static inflate method, looked up by name.
object MyFollowersFragmentBindingInflater : (LayoutInflater, ViewGroup?) -> MyFollowersFragmentBinding {

    override fun invoke(layoutInflater: LayoutInflater, group: ViewGroup?): MyFollowersFragmentBinding =
        try {
            MyFollowersFragmentBinding::class.java
                .getMethod("d", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, layoutInflater, group, false) as MyFollowersFragmentBinding
        } catch (e: Exception) {
            // Lookup errors, exceptions thrown by the invoked method and a failed cast all land
            // here.
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
}
