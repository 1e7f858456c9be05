/*
 * A profile header view that fills its own vertical layout from two inputs. A ProfileButtonsState
 * decides which of seven action buttons are shown, and a ProfileUiModel supplies the name, avatar,
 * statuses, topics, pro indicator, gift and count. Button clicks go through private handlers to
 * the optional Listener. updateButtons and bindProfile touch separate views, so they can be called
 * in any order and repeated.
 */
package com.belvinor.chat.presentation.ui.profile.user

import account.UserLevel
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import colors.ColorResolver
import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.databinding.UserProfileInfoBinding
import imageloading.GiftInfoMapper
import profilemodel.ProfileButtonsState
import profilemodel.ProfileUiModel

class UserProfileInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * The two-argument inflate attaches the layout's children straight to this view, so they stack
     * under the vertical orientation set in init.
     */
    private val binding: UserProfileInfoBinding =
        UserProfileInfoBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Stays null until a caller sets it, and any click that arrives while it is null is dropped.
     */
    var listener: Listener? = null

    init {
        setBackgroundColor(context.getColor(R.color.neutrals_50))
        orientation = VERTICAL
        binding.addContactButton.setOnClickListener { this.onAddContactClick(it) }
        binding.removeContactButton.setOnClickListener { this.onRemoveContactClick(it) }
        binding.openChatButton.setOnClickListener { this.onOpenChatClick(it) }
        binding.followButton.setOnClickListener { this.onFollowClick(it) }
        binding.unfollowButton.setOnClickListener { this.onUnfollowClick(it) }
        binding.joinButton.setOnClickListener { this.onJoinClick(it) }
        binding.leaveButton.setOnClickListener { this.onLeaveClick(it) }
    }

    /**
     * Each flag controls exactly one button and the flags are not exclusive, so a state with both
     * contactListAdd and contactListRemove true shows both buttons. GONE removes a hidden button's
     * space from the layout.
     */
    fun updateButtons(state: ProfileButtonsState) {
        binding.addContactButton.visibility =
            if (state.contactListAdd) VISIBLE else GONE
        binding.removeContactButton.visibility =
            if (state.contactListRemove) VISIBLE else GONE
        binding.openChatButton.visibility =
            if (state.chatOpen) VISIBLE else GONE
        binding.followButton.visibility =
            if (state.followingAdd) VISIBLE else GONE
        binding.unfollowButton.visibility =
            if (state.followingRemove) VISIBLE else GONE
        binding.joinButton.visibility =
            if (state.join) VISIBLE else GONE
        binding.leaveButton.visibility =
            if (state.leave) VISIBLE else GONE
    }

    fun bindProfile(model: ProfileUiModel) {
        binding.name.text = model.userName
        // Selecting the TextView is what lets marquee ellipsizing scroll if the layout uses it.
        // Without it, a long name stays clipped.
        binding.name.isSelected = true

        binding.name.setTextColor(ColorResolver.resolveColor(model.nameColor, context))

        // A room gets zero padding and the room avatar, loaded from avatar.image through
        // GiftInfoMapper. The user branch only sets the user avatar info and does not change the
        // padding or either avatar's visibility.
        if (model.userStatus.isRoom()) {
            binding.avatarContainer.setPadding(0, 0, 0, 0)
            binding.roomAvatar.visibility = VISIBLE
            binding.userAvatar.visibility = GONE
            binding.roomAvatar.setLoadInfo(GiftInfoMapper.toLoadInfo(model.avatar.image))

        }
        else
            binding.userAvatar.setInfo(model.avatar)

        // Both null and "" hide the line. The text is still assigned either way.
        binding.additionalUserInfo.visibility = if(model.additionalInfo.isNullOrEmpty()) GONE else VISIBLE
        binding.additionalUserInfo.text = model.additionalInfo

        binding.status.setStatus(model.onlineStatus)

        // customText is read without a null check. A blank but non-empty value such as " " still
        // counts as present and is shown.
        binding.profileCustomStatus.visibility =
            if (!model.customText.isEmpty()) VISIBLE else GONE
        binding.profileCustomStatus.text = model.customText
        binding.profileCustomStatus.isSelected = true
        binding.profileRoomTopics.visibility = if(model.topics.isNullOrEmpty()) GONE else VISIBLE
        binding.profileRoomTopics.text = model.topics
        binding.profileAvatar.setLoadInfo(model.customAvatar)

        // Both conditions must hold. A room with a non-NONE proStatus still hides the indicator.
        if (model.proStatus != UserLevel.NONE && model.userStatus.isUser())
            binding.proStatusIndicator.visibility = VISIBLE
        else
            binding.proStatusIndicator.visibility = GONE
        // Reads back the visibility set just above, so setProStatus runs only when the indicator
        // is shown.
        if (binding.proStatusIndicator.visibility == VISIBLE)
            binding.proStatusIndicator.setProStatus(model.proStatus)

        binding.shortTermGift.visibility =
            if(model.mainTermGift.isActive()) VISIBLE else GONE
        // An inactive gift is hidden and skips the mapping, so the view keeps whatever load info
        // it had before.
        if(model.mainTermGift.isActive()){
            binding.shortTermGift.setLoadInfo(GiftInfoMapper.toLoadInfo(model.mainTermGift))
        }

        // The count is shown as a plain number, so 0 is shown as "0".
        binding.count.text = model.count.toString()
    }

    /**
     * The View argument is ignored. Every handler forwards to the listener with no arguments.
     */
    private fun onAddContactClick(@Suppress("UNUSED_PARAMETER") view: View) {
        listener?.onAddContactClick()
    }

    private fun onRemoveContactClick(@Suppress("UNUSED_PARAMETER") view: View) {
        listener?.onRemoveContactClick()
    }

    private fun onOpenChatClick(@Suppress("UNUSED_PARAMETER") view: View) {
        listener?.onOpenChatClick()
    }

    private fun onFollowClick(@Suppress("UNUSED_PARAMETER") view: View) {
        listener?.onFollowClick()
    }

    private fun onUnfollowClick(@Suppress("UNUSED_PARAMETER") view: View) {
        listener?.onUnfollowClick()
    }

    private fun onJoinClick(@Suppress("UNUSED_PARAMETER") view: View) {
        listener?.onJoinClick()
    }

    private fun onLeaveClick(@Suppress("UNUSED_PARAMETER") view: View) {
        listener?.onLeaveClick()
    }

    /**
     * Implementers must supply all seven callbacks, one for each button wired in init.
     */
    interface Listener {
        fun onAddContactClick()

        fun onRemoveContactClick()

        fun onOpenChatClick()

        fun onFollowClick()

        fun onUnfollowClick()

        fun onJoinClick()

        fun onLeaveClick()
    }

}
