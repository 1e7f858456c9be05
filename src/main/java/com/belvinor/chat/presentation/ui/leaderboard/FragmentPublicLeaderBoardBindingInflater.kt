/*
 * Builds the leaderboard screen's view binding from a LayoutInflater and an optional parent. It
 * looks up the binding class's static method taking (LayoutInflater, ViewGroup, boolean) and
 * invokes it through reflection with a null receiver, since the method is static, and false as the
 * last argument.
 */
package com.belvinor.chat.presentation.ui.leaderboard

import databinding.FragmentPublicLeaderBoardBinding

import a5.a_2

import android.view.LayoutInflater
import android.view.ViewGroup

object FragmentPublicLeaderBoardBindingInflater : (LayoutInflater, ViewGroup?) -> a_2 {

    // The binding's static inflate method is looked up by name.
    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup?): a_2 {
        return try {
            val inflateMethod = FragmentPublicLeaderBoardBinding::class.java.getMethod(
                "d",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.javaPrimitiveType
            )
            inflateMethod.invoke(null, layoutInflater, root, false) as FragmentPublicLeaderBoardBinding
        } catch (e: Exception) {
            // A lookup failure, an invocation error or a failed cast all surface as this
            // exception.
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }
}
