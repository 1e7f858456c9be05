/*
 * A LinearLayout that inflates its RemainViewBinding layout into itself when it is built, and
 * shows a quantity as plain decimal text.
 */
package com.belvinor.chat.presentation.ui.marketplace.virtual

import databinding.RemainViewBinding
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

class RemainView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The layout is attached at construction, so the binding is ready before the first setQuantity
     * call.
     */
    private val binding: RemainViewBinding = RemainViewBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )

    fun setQuantity(quantity: Int) {
        binding.quantityText.text = quantity.toString()
    }
}
