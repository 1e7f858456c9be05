/*
 * Icon built on UrlImageView that collapses to GONE whenever its image load reports ERROR and
 * shows again on any other state; the layout editor previews a stock camera icon.
 */
package com.belvinor.chat.components.details

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.belvinor.chat.components.image.UrlImageView
import vg.LoadState

internal class FlairIcon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : UrlImageView(context, attrs, defStyleAttr) {

    init {
        if (isInEditMode) {
            setImageResource(android.R.drawable.ic_menu_camera)
        }
        setLoadStateListener { loadState ->
            visibility = if (loadState == LoadState.ERROR) View.GONE else
                View.VISIBLE
        }
    }
}
