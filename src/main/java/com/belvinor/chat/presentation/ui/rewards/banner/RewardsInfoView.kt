/*
 * A reward banner that shows one of four states: start earning, progress, new reward unlocked or
 * all rewards unlocked. setRewardsType has to be called first. It stores the type and sets the
 * icon, and every show method does nothing while the type is still null. Each show method takes
 * its background drawable from the mapper for the current type. It then switches between the text
 * line and the progress bar with its icon container, so exactly one of the two is visible.
 */
package com.belvinor.chat.presentation.ui.rewards.banner

import databinding.RewardsInfoBinding

import drawables.DrawableResolver

import rewards.RewardType

import strings.AppSettings

import rewardstyle.RewardsResourceMapper

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.belvinor.chat.presentation.R

class RewardsInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this as the parent attaches the inflated children directly to this layout.
     */
    private val binding = RewardsInfoBinding.inflate(LayoutInflater.from(context), this)
    private var rewardsType: RewardType? = null
    private val rewardsFormatter = RewardsResourceMapper(0)
    private val stringResolver = AppSettings(context)

    init {
        if (isInEditMode) {
            // Gives the editor preview a fixed background, since no type is set there.
            setBackgroundResource(R.drawable.reward_info_background_points_1)
        }
    }

    /**
     * This layout matches showNewRewardUnlocked and differs only in the background and the
     * message.
     */
    fun showAllRewardsUnlocked() {
        rewardsType?.let {
            background =
                DrawableResolver.getDrawable(context, rewardsFormatter.getAllUnlockedBackground(it))
            binding.rewardsTitle.text = stringResolver.getString(R.string.congratulations)
            binding.rewardsProgressIconContainer.isVisible = false
            binding.rewardsText.isVisible = true
            binding.rewardsProgress.isVisible = false
            binding.rewardsText.text =
                stringResolver.getString(R.string.unlocked_all_rewards)
        }
    }

    fun showNewRewardUnlocked() {
        rewardsType?.let {
            background =
                DrawableResolver.getDrawable(context, rewardsFormatter.getNewRewardBackground(it))
            binding.rewardsTitle.text = stringResolver.getString(R.string.congratulations)
            binding.rewardsProgressIconContainer.isVisible = false
            binding.rewardsText.isVisible = true
            binding.rewardsProgress.isVisible = false
            binding.rewardsText.text =
                stringResolver.getString(R.string.unlocked_new_reward)
        }
    }

    /**
     * mulFactor becomes the format argument of the type's progress title.
     */
    fun showRewardProgress(secondsLeft: Int, mulFactor: Float) {
        rewardsType?.let {
            background =
                DrawableResolver.getDrawable(context, rewardsFormatter.getProgressBackground(it))
            binding.rewardsTitle.text = stringResolver.getFormattedString(
                rewardsFormatter.getProgressTitle(it), mulFactor
            )
            binding.rewardsProgressIconContainer.isVisible = true
            binding.rewardsText.isVisible = false
            binding.rewardsProgress.isVisible = true
            // The bar counts up as time runs out: 30 seconds left shows progress 70.
            binding.rewardsProgress.progress = 100 - secondsLeft
        }
    }

    fun showStartEarningRewards() {
        rewardsType?.let {
            background =
                DrawableResolver.getDrawable(context, rewardsFormatter.getStartEarningBackground(it))
            binding.rewardsTitle.text =
                stringResolver.getString(R.string.exclusive_bonuses)
            binding.rewardsProgressIconContainer.isVisible = false
            binding.rewardsText.isVisible = true
            binding.rewardsProgress.isVisible = false
            binding.rewardsText.text =
                stringResolver.getString(R.string.start_earning_rewards)
        }
    }

    /**
     * This is the only setter for the type. The icon changes at once, but the background only
     * updates on the next show call.
     */
    fun setRewardsType(rewardsType: RewardType) {
        this.rewardsType = rewardsType
        binding.rewardsIcon.setImageResource(rewardsFormatter.getIcon(rewardsType))
    }
}
