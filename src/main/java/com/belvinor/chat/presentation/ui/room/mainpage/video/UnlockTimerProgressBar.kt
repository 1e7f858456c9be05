/*
 * A ProgressBar drawn with the unlock_timer_progress_bar drawable; init runs after the ProgressBar
 * constructor reads attributes, so this replaces any progressDrawable given in XML.
 */
package com.belvinor.chat.presentation.ui.room.mainpage.video

import resources.ContextCompatHelper
import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import com.belvinor.chat.presentation.R

class UnlockTimerProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ProgressBar(context, attrs, defStyleAttr) {

    init {
        progressDrawable = ContextCompatHelper.getDrawable(context, R.drawable.unlock_timer_progress_bar)
    }
}
