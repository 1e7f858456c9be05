/*
 * Inflates FragmentWebviewBinding for WebViewFragment's viewBinding delegate.
 */
package com.belvinor.chat.uicommon

import a5.ViewBinding
import android.view.LayoutInflater
import android.view.ViewGroup
import com.belvinor.chat.uicommon.databinding.FragmentWebviewBinding

object BindingInflater : (LayoutInflater, ViewGroup?) -> ViewBinding {

    /**
     * Looks up the static method "d" with the signature (LayoutInflater, ViewGroup, boolean) by
     * reflection and calls it with attachToParent = false. Any reflection failure is rethrown as a
     * RuntimeException that keeps the cause.
     */
    override operator fun invoke(inflater: LayoutInflater, container: ViewGroup?) = try {
        FragmentWebviewBinding::class.java
            .getMethod(
                "d",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.javaPrimitiveType
            )
            .invoke(null, inflater, container, false)
                as FragmentWebviewBinding

    } catch (e: Exception) {
        throw RuntimeException("The ViewBinding inflate function has been changed.", e)
    }
}
