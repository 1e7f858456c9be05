/*
 * Supplies the factory that the sticker settings fragment's viewBinding delegate uses to build its
 * binding from an inflater and an optional parent. Each call looks up the binding's "d" method by
 * reflection and invokes it.
 */
package com.belvinor.chat.presentation.ui.keyboard

import databinding.StickerSettingsFragmentBinding
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

class BindingInflater : Function2<LayoutInflater, ViewGroup?, ViewBinding> {
    // Calls the binding's static inflate method reflectively, not attaching to the parent.
    override fun invoke(layoutInflater: LayoutInflater, group: ViewGroup?): ViewBinding {
        return try {
            StickerSettingsFragmentBinding::class.java.getMethod(
                "d",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.javaPrimitiveType
            ).invoke(null, layoutInflater, group, false)
                    as StickerSettingsFragmentBinding
        } catch (e: Exception) {
            // Any lookup, invocation or cast failure is rethrown unchecked, keeping the original
            // exception as the cause.
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }
}
