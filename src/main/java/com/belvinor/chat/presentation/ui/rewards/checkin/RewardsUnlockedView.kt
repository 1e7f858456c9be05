/*
 * Inflates the rewards-unlocked layout into itself when constructed and has no behaviour or state
 * of its own.
 */
package com.belvinor.chat.presentation.ui.rewards.checkin

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvinor.chat.presentation.AppResources
import uiutils.ViewUtils

class RewardsUnlockedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    init {
        ViewUtils.inflate(this, AppResources.layout.view_rewards_unlocked, true)
    }
}
