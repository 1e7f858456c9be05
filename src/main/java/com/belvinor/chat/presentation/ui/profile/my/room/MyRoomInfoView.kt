/*
 * Renders a flat, rounded gray card summarising a public room: its avatar, name, and one line
 * combining online and follower counts. Callers set listener to hear taps on the action button and
 * call bindRoomInfo again whenever the room data changes.
 */
package com.belvinor.chat.presentation.ui.profile.my.room

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.google.android.material.card.MaterialCardView
import com.belvinor.chat.presentation.R
import databinding.MyRoomInfoViewBinding
import images.toLoadInfo
import kotlin.jvm.JvmOverloads
import roominfo.PublicRoomInfo
import text.NumberFormatter
import units.toPx

class MyRoomInfoView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attributeSet, defStyleAttr) {

    var listener: RoomInfoClickListener? = null

    /**
     * The binding's views are inflated directly into this card as their parent.
     */
    private val binding = MyRoomInfoViewBinding.inflate(LayoutInflater.from(context), this)

    init {
        setCardBackgroundColor(context.getColor(R.color.gray_50))
        radius = 10f.toPx()
        elevation = 0f
        // The listener is read at click time, so it can be set or replaced after construction;
        // while it is null, taps do nothing.
        binding.actionButton.setOnClickListener {
            listener?.onClick()
        }
    }

    fun bindRoomInfo(publicRoomInfo: PublicRoomInfo) {
        with(binding) {
            roomAvatar.setPlaceholder(R.drawable.room_avatar_placeholder)
            roomAvatar.setLoadInfo(publicRoomInfo.avatar.toLoadInfo())
            roomName.text = publicRoomInfo.name
            // Both counts go through the same formatter with the same 1000 argument before being
            // placed into one format string.
            roomStats.text = context.getString(
                R.string.online_and_followers,
                NumberFormatter.format(publicRoomInfo.onlineCount, 1000),
                NumberFormatter.format(publicRoomInfo.followersCount, 1000)
            )
        }
    }

    interface RoomInfoClickListener {
        fun onClick()
    }
}
