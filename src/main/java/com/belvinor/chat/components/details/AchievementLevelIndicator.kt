/*
 * Image view that loads an achievement level picture through UrlImageView and drops out of layout
 * when the load fails. The layout editor shows a fixed resource instead.
 */
package com.belvinor.chat.components.details

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.belvinor.chat.components.R
import com.belvinor.chat.components.image.UrlImageView
import vg.LoadState

internal class AchievementLevelIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : UrlImageView(context, attrs, defStyleAttr) {

    init {
        if (isInEditMode) {
            setImageResource(R.drawable.achievement_level_12)
        }
        adjustViewBounds = true
        // GONE only on ERROR; any other state, including a later successful load, makes the view
        // visible again.
        setLoadStateListener { loadState ->
            visibility = if (loadState == LoadState.ERROR) View.GONE else
                View.VISIBLE
        }
    }
}
