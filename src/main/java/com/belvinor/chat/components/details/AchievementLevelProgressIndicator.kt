/*
 * A horizontal row that shows an achievement badge and the points still needed to reach the next
 * level, and fills its background drawable in proportion to progress through the current level.
 * Everything is driven by setting achievementLevelInfo. A non-null value loads the badge, formats
 * the remaining points with formatCount into a themed string, and sets the background level. Null
 * shows a placeholder image and empty text, and resets the level to 0.
 */
package com.belvinor.chat.components.details

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import com.belvinor.chat.components.R
import databinding.AchievementLevelProgressIndicatorBinding
import imageloader.LoadInfo
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import model.AchievementLevelInfo
import util.resolveString
import util.viewContext

class AchievementLevelProgressIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = R.attr.commonComponentsAchievementLevelProgressIndicatorStyleBackground
) : LinearLayoutCompat(context, attrs, defStyle) {
    private val binding = AchievementLevelProgressIndicatorBinding.bind(
        View.inflate(viewContext(), R.layout.achievement_level_progress_indicator, this)
    )

    init {
        gravity = Gravity.CENTER_VERTICAL
    }

    var achievementLevelInfo: AchievementLevelInfo? = null
        set(value) {
            field = value

            binding.currentProgress.isVisible = value != null
            if (value != null) {
                binding.levelImage.setLoadInfo(value.badge)
                binding.currentProgress.text = buildPointsToLevelUpText(value)

                // Drawable levels range from 0 to 10000
                val progress = (value.points - value.levelStartPoints) / (value.nextLevelPoints - value.levelStartPoints).toFloat()
                // mutate() keeps this level change from reaching other views that share the same
                // drawable state.
                background.mutate().level = (progress * 10000).toInt()
            } else {
                binding.levelImage.setLoadInfo(LoadInfo.placeholder())
                binding.currentProgress.text = ""

                background.mutate().level = 0
            }
        }

    /**
     * Example outputs: 2,500,000 becomes "2.5M" and 12,345 becomes "12.3K". 1,234 becomes "1,234",
     * using a forced comma separator with three decimals. Anything below 1,000 prints as is. The
     * "0.0" patterns take their decimal separator from the default locale.
     */
    private fun formatCount(count: Int): String = when {
        count >= 1_000_000 -> DecimalFormat("0.0").format(count / 1_000_000.0) + "M"
        count >= 10_000 -> DecimalFormat("0.0").format(count / 1_000.0) + "K"
        count >= 1_000 -> {
            DecimalFormat("0.000", DecimalFormatSymbols.getInstance().apply { decimalSeparator = ',' })
                .format(count / 1_000.0)
        }
        else -> count.toString()
    }

    private fun buildPointsToLevelUpText(value: AchievementLevelInfo): String {
        val points = formatCount(value.nextLevelPoints - value.points)
        return context.resolveString(R.attr.commonComponentsStringPointsToLevelUp, points)
    }
}
