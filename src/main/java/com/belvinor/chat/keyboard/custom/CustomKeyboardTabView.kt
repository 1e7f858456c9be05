/*
 * Shows one keyboard tab: a sticker-set preview image and a "new" indicator, bound through a view
 * binding inflated into this frame.
 */
package com.belvinor.chat.keyboard.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.belvinor.chat.keyboard.R
import databinding.CustomKeyboardTabViewBinding
import image.LoadInfo
import utils.resolveAttribute

internal class CustomKeyboardTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    private val binding = CustomKeyboardTabViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Replaces the preview with the drawable named by the current theme's keyboardRecentIconSrc
     * attribute.
     */
    fun refreshIcon() {
        binding.stickerSetPreview.setImage(context.resolveAttribute(R.attr.keyboardRecentIconSrc))
    }

    fun setImageInfo(imageInfo: LoadInfo) {
        binding.stickerSetPreview.loadInfo = imageInfo
    }

    /**
     * Shows or hides the "new" indicator without touching the preview.
     */
    fun setNew(show: Boolean) {
        binding.newIndicator.isVisible = show
    }
}
