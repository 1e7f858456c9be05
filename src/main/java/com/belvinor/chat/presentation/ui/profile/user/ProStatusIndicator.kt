/*
 * Shows a user's level as a coloured badge. setProStatus picks the label string and the background
 * colour for the level, sets a fixed text colour, and wraps the colour in a rounded PaintDrawable.
 * In the layout editor the badge is drawn as PRO so the preview has content.
 */
package com.belvinor.chat.presentation.ui.profile.user

import android.content.Context
import android.graphics.drawable.PaintDrawable
import android.util.AttributeSet

import com.google.android.material.textview.MaterialTextView
import com.belvinor.chat.presentation.R

import units.DialogSizer

import level.UserLevel

class ProStatusIndicator @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialTextView(context!!, attrs, defStyleAttr) {

    init {
        // isInEditMode is only true in the layout preview, so real screens start unstyled until
        // setProStatus is called.
        if (isInEditMode) {
            setProStatus(UserLevel.PRO)
        }
    }

    fun setProStatus(proStatus: UserLevel) {
        setText(
            when (proStatus) {
                UserLevel.PRO -> R.string.pro_text
                UserLevel.GOLD -> R.string.gold_text
                UserLevel.EXTREME -> R.string.extreme_text
                else -> 0
            }
        )
        setTextColor(context.getColor(R.color.primary_2a))
        // Each call builds a new PaintDrawable, replacing any earlier background, with corners of
        // 33 converted by DialogSizer.dpToPx.
        background = PaintDrawable(
            context.getColor(
                when (proStatus) {
                    UserLevel.PRO -> R.color.pro_a
                    UserLevel.GOLD -> R.color.gold_a
                    UserLevel.EXTREME -> R.color.extreme_a
                    else -> 0
                }
            )
        ).apply {
            setCornerRadius(DialogSizer.dpToPx(33.0f))
        }
    }
}
