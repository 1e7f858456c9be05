package com.belvinor.chat.presentation.ui.room.mainpage.chat

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.belvinor.chat.presentation.AppResources
import databinding.RecentMessagesIndicatorBinding
import themeoverlay.ThemeOverlays

/**
 * The context is wrapped with the theme overlay before it reaches the superclass, so the inflated
 * children use the overlaid theme.
 */
class RecentMessagesIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(ThemeOverlays.wrap(context, attrs, defStyleAttr, 0), attrs, defStyleAttr) {

    private val binding = RecentMessagesIndicatorBinding.bind(
        View.inflate(context, AppResources.layout.recent_messages_indicator, this)
    )

    var onJumpToRecentClickListener: (() -> Unit)? = null

    /**
     * The badge is hidden for zero and negative counts; the text is still updated in those cases.
     */
    var messagesCount: Int = 0
        set(count) {
            field = count
            binding.countNewRecent.text = count.toString()
            binding.countNewRecent.visibility = if (count > 0) VISIBLE else GONE
        }

    init {
        binding.jumpToRecentButton.setOnClickListener {
            onJumpToRecentClickListener?.invoke()
        }
    }
}
