/*
 * Shows a user's subscription tier as a rounded, tinted text badge. setSubscriptionLevel maps a
 * ProStatus to a label, a text color and a background color, then applies all three. Any status
 * other than PRO, EXTREME or GOLD gets the upgrade-button label and accent colors.
 */
package com.belvinor.chat.presentation.ui.profile

import android.content.Context
import android.graphics.drawable.PaintDrawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.google.android.material.textview.MaterialTextView
import com.belvinor.chat.domain.userinfo.ProStatus
import com.belvinor.chat.presentation.R
import com.belvinor.chat.uicommon.utils.UiUtils

/**
 * The constructor needs a non-null context, because the !! throws if null is passed in.
 */
class SubscriptionIndicator @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialTextView(context!!, attrs, defStyleAttr) {
    fun setSubscriptionLevel(level: ProStatus) {
        val proStatusText = when (level) {
            ProStatus.PRO -> R.string.pro_text
            ProStatus.EXTREME -> R.string.extreme_text
            ProStatus.GOLD -> R.string.gold_text
            else -> R.string.button_upgrade_status
        }
        setText(proStatusText)

        // All three paid tiers share one text color, so only the background below tells them
        // apart.
        val textColor = ContextCompat.getColor(
            context,
            when (level) {
                ProStatus.PRO -> R.color.primary_2a
                ProStatus.EXTREME -> R.color.primary_2a
                ProStatus.GOLD -> R.color.primary_2a
                else -> R.color.accent2_900
            }
        )
        setTextColor(textColor)

        val backgroundContColor = ContextCompat.getColor(
            context,
            when (level) {
                ProStatus.PRO -> R.color.pro_a
                ProStatus.EXTREME -> R.color.extreme_a
                ProStatus.GOLD -> R.color.gold_a
                else -> R.color.accent2_200
            }
        )
        // Each call builds a new PaintDrawable that replaces any earlier background, with its
        // corners rounded to 33 dp converted to pixels.
        val proBackgroundDrawable = PaintDrawable(backgroundContColor)
        proBackgroundDrawable.setCornerRadius(UiUtils.dpToPx(33f))
        background = proBackgroundDrawable
    }
}
