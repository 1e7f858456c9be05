/*
 * A card that shows the user's subscription tier as a badge, a title, a days-left or "free" line,
 * and an upgrade button. Callers set listener and call bindSubscription whenever the level
 * changes. Clicking upgrade is passed on to the listener, if one is set. In the layout editor,
 * init binds sample data so the preview is filled.
 */
package com.belvinor.chat.presentation.ui.profile.my.subscription

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isVisible
import com.google.android.material.card.MaterialCardView
import com.belvinor.chat.presentation.R
import databinding.SubscriptionInfoViewBinding
import subscriptions.SubscriptionLevel
import utils.dp

public class SubscriptionInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : MaterialCardView(context, attrs, defStyleAttr) {

    public interface SubscriptionListener {
        public fun onUpgrade()
    }

    /**
     * This initializer runs before the init block below, so the button and other child views
     * already exist when init wires the click and binds preview data. Passing this as parent
     * attaches them to the card.
     */
    private val binding: SubscriptionInfoViewBinding =
        SubscriptionInfoViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * It is read at click time, so it may be set after construction. While it is null, upgrade
     * clicks do nothing.
     */
    public var listener: SubscriptionListener? = null

    init {
        setCardBackgroundColor(context.getColor(R.color.gray_50))
        radius = dp(10f).toFloat()
        elevation = 0f

        binding.upgradeButton.setOnClickListener { onUpgradeClick() }

        // Sample data for the layout preview
        if (isInEditMode) {
            bindSubscription(SubscriptionLevel.PRO, 248)
        }
    }

    private fun onUpgradeClick() {
        listener?.onUpgrade()
    }

    public fun bindSubscription(subLevel: SubscriptionLevel, daysLeft: Int) {
        // Visibility comes from hasBadge, and the image comes from the mapping below. NONE and
        // AD_FREE map to resource 0, which leaves the ImageView with no drawable.
        binding.subscriptionBadge.isVisible = subLevel.hasBadge()
        binding.subscriptionBadge.setImageResource(
            when (subLevel) {
                SubscriptionLevel.NONE -> 0
                SubscriptionLevel.AD_FREE -> 0
                SubscriptionLevel.PRO -> R.drawable.sub_badge_pro
                SubscriptionLevel.EXTREME -> R.drawable.sub_badge_extreme
                SubscriptionLevel.GOLD -> R.drawable.sub_badge_gold
            }
        )
        binding.subscriptionTitle.setText(
            when (subLevel) {
                SubscriptionLevel.NONE -> R.string.subscription
                SubscriptionLevel.AD_FREE -> R.string.ad_free_text
                SubscriptionLevel.PRO -> R.string.pro_text
                SubscriptionLevel.EXTREME -> R.string.extreme_text
                SubscriptionLevel.GOLD -> R.string.gold_text
            }
        )

        // For an active level with daysLeft = 248, the subscription_days_left format string
        // receives 248. An inactive level shows the free text and ignores daysLeft.
        binding.daysLeft.text = if (subLevel.isActive) {
            context.getString(R.string.subscription_days_left, daysLeft)
        } else {
            context.getString(R.string.free)
        }

        // This uses the same isActive test as the text above, so the button shows exactly when the
        // "free" text does.
        binding.upgradeButton.isVisible = !subLevel.isActive
    }
}
