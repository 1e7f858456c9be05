/*
 * Draws a user's presence as a status icon with a privacy icon stacked above it; both are centred
 * and sized to fill the frame. The XML size attribute only chooses the privacy drawable. Before
 * setStatus is first called, the view shows the invisible icon with the privacy icon visible.
 * setStatus then drives both icons from a UserStatus.
 */
package com.belvinor.chat.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.belvinor.chat.presentation.AppResources
import model.UserStatus

class OnlineStatusIndicator @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {
    private val statusIcon: ImageView
    private val privacyIcon: ImageView

    init {
        val typedArray = context.obtainStyledAttributes(
            attributeSet,
            AppResources.styleable.OnlineStatusIndicator,
            defStyleAttr,
            0
        )
        // A missing attribute reads as 0. The typed array is recycled immediately because only
        // this one value is needed.
        val size = typedArray.getInteger(AppResources.styleable.OnlineStatusIndicator_size, 0)
        typedArray.recycle()

        // One params instance is shared by both icons, so they always get identical size and
        // gravity.
        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER
        }
        statusIcon = ImageView(context).apply {
            setImageResource(AppResources.drawable.ic_invisible)
            this.layoutParams = layoutParams
            // FIT_XY stretches the status icon to the frame, while CENTER_INSIDE only shrinks the
            // privacy icon and keeps its aspect ratio.
            scaleType = ImageView.ScaleType.FIT_XY
        }.also(::addView)
        privacyIcon = ImageView(context).apply {
            setImageResource(
                when (size) {
                    0 -> AppResources.drawable.ic_privacy_small
                    else -> AppResources.drawable.ic_privacy_normal
                }
            )
            this.layoutParams = layoutParams
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }.also(::addView)
    }

    fun setStatus(status: UserStatus) {
        // GONE rather than INVISIBLE, so a non-private status removes the overlay entirely.
        privacyIcon.visibility = if (status.isPrivate) View.VISIBLE else View.GONE

        statusIcon.setImageResource(
            when (status.presence) {
                UserStatus.Presence.ONLINE -> AppResources.drawable.ic_online
                UserStatus.Presence.AWAY -> AppResources.drawable.ic_away
                UserStatus.Presence.BUSY -> AppResources.drawable.ic_busy
                else -> AppResources.drawable.ic_invisible
            }
        )
    }
}
