/*
 * A UrlImageView that ignores the height spec and measures itself to the width spec, with a height
 * that is a fixed half of the width.
 */
package com.belvinor.chat.presentation.ui.marketplace.virtual.gift.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.belvinor.chat.components.image.UrlImageView

class BannerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : UrlImageView(context, attrs, defStyleAttr) {

    private val aspectRatio = (78.0 / 156.0)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        // For example, width 400 gives 200.0, and toInt truncates any fraction, so 401 gives 200.
        val height = width * aspectRatio
        setMeasuredDimension(width, height.toInt())
    }
}
