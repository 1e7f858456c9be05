/*
 * Lays out a clickable arrow strip followed by a LiveFeedUserListView in one horizontal row, and
 * merges their events into a single Listener. The arrow reports onArrowClicked, while user and
 * gift taps from the inner list are forwarded unchanged. Items given to setItems go straight to
 * the inner list.
 */
package com.belvinor.chat.presentation.ui.room.mainpage.livefeed.user

import livefeed.LiveFeedItem
import drawables.ContextCompat
import display.DialogSizer
import users.UserId
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.belvinor.chat.presentation.R

class LiveFeedUserView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle) {

    private var listView: LiveFeedUserListView? = null

    interface Listener {
        fun onUserSelected(userID: UserId)
        fun onGiftButtonClicked()
        fun onArrowClicked()
    }

    private fun notifyArrowClicked() {
        listener?.onArrowClicked()
    }

    var listener: Listener? = null

    init {
        orientation = HORIZONTAL

        val arrowView = AppCompatImageView(context).apply {
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_to_events_arrow))
        }

        val drawableSize = DialogSizer.dpToPx(5f)
        val verticalMargin = DialogSizer.dpToPx(6f)
        // The container takes the click, not the image. Its width is the drawable size plus the
        // margin on both sides, for example 15 + 2 × 18 = 51 px if dpToPx turns 5dp into 15 and
        // 6dp into 18.
        val arrowContainer = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                drawableSize + verticalMargin * 2,
                LayoutParams.MATCH_PARENT,
                Gravity.CENTER
            )
            isClickable = true
            addView(
                arrowView,
                FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )
            setOnClickListener {
                notifyArrowClicked()
            }
        }
        addView(arrowContainer)

        listView = LiveFeedUserListView(context).apply {
            // The forwarding object reads this view's listener on every event, so the outer
            // listener may be set after construction. While the outer listener is null, user and
            // gift events are dropped.
            listener = object : LiveFeedUserListView.Listener {
                override fun onUserSelected(userID: UserId) {
                    this@LiveFeedUserView.listener?.onUserSelected(userID)
                }

                override fun onGiftButtonClicked() {
                    this@LiveFeedUserView.listener?.onGiftButtonClicked()
                }
            }
        }
        addView(listView)
    }

    fun setItems(items: List<LiveFeedItem>) {
        listView?.setItems(items)
    }
}
