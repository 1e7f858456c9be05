/*
 * Builds the chat screen's view binding from a LayoutInflater and an optional parent. It does this
 * by calling the binding class's static three-argument method through reflection, with a null
 * receiver and false as the third argument.
 */
package com.belvinor.chat.presentation.ui.im.chat

import databinding.ChatFragmentBinding

import a5.a_2

import android.view.LayoutInflater
import android.view.ViewGroup

object ChatFragmentBindingInflater : (LayoutInflater, ViewGroup?) -> a_2 {

    // The binding's static inflate method is looked up by name.
    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup?): a_2 {
        return try {
            val inflateMethod = ChatFragmentBinding::class.java.getMethod(
                "d",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.javaPrimitiveType
            )
            inflateMethod.invoke(null, layoutInflater, root, false) as ChatFragmentBinding
        } catch (e: Exception) {
            // A missing method, a changed signature or a failed cast all end up here.
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }
}
