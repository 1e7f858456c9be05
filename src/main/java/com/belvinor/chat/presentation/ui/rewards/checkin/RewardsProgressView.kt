/*
 * A compound view for check-in rewards that shows a horizontal pager of reward pages, a reward
 * name, a progress bar, a day-streak count and a progress line with an icon. ProgressFormatter
 * turns raw counts and reward types into the displayed text and icon. A single ImageLoader is
 * created with the view and handed to every pager adapter. setupViewPager configures the pager's
 * padding, page transformers and page-change callback. setRewardModels fills the pager with pages.
 */
package com.belvinor.chat.presentation.ui.rewards.checkin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import imagebuilder.ImageLoaderBuilder
import com.belvinor.chat.presentation.AppResources
import uiutils.ViewUtils
import rewards.ProgressFormatter
import rewards.RewardModel
import rewards.RewardPageTransformer
import rewards.RewardPagerAdapter
import databinding.RewardsProgressBinding
import domain.RewardType
import imageloading.ImageLoader
import textformat.HtmlText

class RewardsProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Passing this as the parent attaches the inflated layout directly inside this
     * ConstraintLayout.
     */
    private val binding = RewardsProgressBinding.inflate(LayoutInflater.from(context), this)
    private val formatter = ProgressFormatter(context)
    private val imageLoader: ImageLoader = ImageLoaderBuilder(context).build()

    /**
     * Each call registers one more page-change callback and installs a new transformer, so calling
     * it more than once leaves several callbacks active.
     */
    fun setupViewPager(pageChangeListener: ViewPager2.OnPageChangeCallback) {
        val pagePadding = resources.getDimension(AppResources.dimen.check_in_rewards_padding).toInt()
        val pageMargin = resources.getDimension(AppResources.dimen.check_in_rewards_margin).toInt()

        binding.rewardsPager.apply {
            // Turning clipping off while padding is applied lets the pages on either side stay
            // visible inside the padded area.
            this.setClipToPadding(false)
            ViewUtils.applyPadding(this, pagePadding)

            // The composite runs the margin transformer first and then RewardPageTransformer,
            // which gets the maximum and minimum reward sizes.
            this.setPageTransformer(CompositePageTransformer().apply {
                this.addTransformer(MarginPageTransformer(pageMargin))
                this.addTransformer(
                    RewardPageTransformer(
                        resources.getDimension(AppResources.dimen.check_in_reward_max_size).toInt(),
                        resources.getDimension(AppResources.dimen.check_in_reward_min_size).toInt()
                    )
                )
            })
            registerOnPageChangeCallback(pageChangeListener)
        }
    }

    fun setRewardName(name: String) {
        binding.rewardName.text = name
    }

    fun setRewardProgress(progress: Int) {
        binding.rewardProgress.progress = progress
    }

    fun setDayStreakCount(count: Int) {
        binding.dayStreakCount.text = formatter.formatDayStreak(count)
    }

    fun setProgressText(type: RewardType, count: Float, totalCount: Int) {
        // The formatter's string is passed through HtmlText.fromHtml with flags 0 and two null
        // arguments, so any markup in it is parsed before display.
        binding.progressText.text = HtmlText.fromHtml(formatter.formatProgress(type, count, totalCount), 0, null, null)
    }

    fun setProgressTextIcon(type: RewardType) {
        binding.progressTextIcon.setImageResource(formatter.getProgressIcon(type))
    }

    fun setRewardModels(models: List<RewardModel>) {
        binding.rewardsPager.apply {
            // The page limit is set only when the first adapter is attached, and later calls keep
            // that value.
            if (adapter == null) {
                offscreenPageLimit = 5
            }
            // Every call builds a fresh adapter rather than updating the existing one, so the
            // pager rebinds all of its pages.
            adapter = RewardPagerAdapter(context, imageLoader, models)
        }
    }
}
