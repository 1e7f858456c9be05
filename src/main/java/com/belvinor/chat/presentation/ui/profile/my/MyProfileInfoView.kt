/*
 * Shows the signed-in user's own profile header: it inflates its layout into itself and hands the
 * data it is given to the child views. Every tap on a child view is passed to the nullable
 * listener, which is read at click time, so the listener can be set before or after data is bound.
 * Each setter writes only its own child views. The rewards methods are thin pass-throughs to
 * rewardsInfoView, and setProfileModel rebinds all profile text, colours, the gift and the
 * followers each time it is called.
 */
package com.belvinor.chat.presentation.ui.profile.my

import Sf.PublicRoomInfo
import Sg.ProfileInfoBinding
import Tg.GiftInfoMapper
import Ui.DrawableUtils
import Vf.RewardType
import Xi.AvatarInfo
import ci.UserProfile
import com.belvinor.chat.presentation.AppResources
import com.belvinor.chat.presentation.ui.profile.my.room.MyRoomInfoView
import com.belvinor.chat.presentation.ui.profile.my.subscription.SubscriptionInfoView
import dh.ColorResolver
import mg.UserLevel
import mg.UserNameFormatter
import pg.SubscriptionLevel
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

class MyProfileInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Callbacks for taps. Several child views can report the same callback, so a single tap target
     * in the UI does not always map to its own method here.
     */
    interface Listener {
        fun onSubscriptionClick()
        fun onLevelClick()
        fun onRoomClick()
        fun onAvatarClick()
        fun onNameClick()
        fun onStatusClick()
        fun onRewardsClick()
        fun onStartRoomClick()
        fun onFollowersClick()
        fun onDetailsClick()
    }

    private val binding = ProfileInfoBinding.inflate(LayoutInflater.from(context), this)

    /**
     * While this is null, taps are ignored, because every handler calls it with a safe call.
     */
    var listener: Listener? = null

    init {
        // Full width with height from the content. A parent that adds this view with its own
        // parameters replaces these.
        layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackgroundColor(context.getColor(AppResources.color.neutrals_50))

        binding.avatar.setOnClickListener { listener?.onAvatarClick() }
        binding.details.setOnClickListener { listener?.onDetailsClick() }
        binding.name.setOnClickListener { listener?.onNameClick() }
        // The edit badge over the avatar reports onNameClick, the same as tapping the name, not
        // onAvatarClick.
        binding.avatarEdit.setOnClickListener { listener?.onNameClick() }
        binding.level.setOnClickListener { listener?.onLevelClick() }
        binding.status.setOnClickListener { listener?.onStatusClick() }
        binding.rewardsInfoView.setOnClickListener { listener?.onRewardsClick() }

        binding.subscription.setListener(object : SubscriptionInfoView.SubscriptionListener {
            override fun onUpgrade() {
                listener?.onSubscriptionClick()
            }
        })

        binding.myRoomInfoView.setListener(object : MyRoomInfoView.RoomInfoClickListener {
            override fun onClick() {
                listener?.onRoomClick()
            }
        })
        binding.startRoomButton.setOnClickListener { listener?.onStartRoomClick() }
    }

    /**
     * Picks a tint for the edit icon from the user level. For example, GOLD gives ic_edit tinted
     * gold_a. Any other level passes a null colour to DrawableUtils.
     */
    fun getLevelDrawable(level: UserLevel): Drawable {
        val color = when (level) {
            UserLevel.PRO -> AppResources.color.pro_a
            UserLevel.EXTREME -> AppResources.color.extreme_a
            UserLevel.GOLD -> AppResources.color.gold_a
            else -> null
        }

        return DrawableUtils.getTintedDrawable(context, AppResources.drawable.ic_edit, color)
    }

    fun resetRewards() {
        binding.rewardsInfoView.reset()
    }

    fun setAvatarLoading(loading: Boolean) {
        binding.avatarProgress.isVisible = loading
    }

    fun setRoomInfo(publicRoomInfo: PublicRoomInfo) {
        val hasRoom = publicRoomInfo.hasRoom
        // The start-room button and the room view are opposites, so exactly one of them is visible
        // after this call.
        binding.startRoomButton.isVisible = !hasRoom
        binding.myRoomInfoView.isVisible = hasRoom

        // The room view is bound only when it is shown; when hasRoom is false it keeps whatever it
        // last displayed, hidden behind the start button.
        if (hasRoom) {
            binding.myRoomInfoView.bindRoomInfo(publicRoomInfo)
        }
    }

    fun startRewards() {
        binding.rewardsInfoView.start()
    }

    fun setRewardsType(type: RewardType) {
        binding.rewardsInfoView.setRewardsType(type)
    }

    fun setRewardsVisible(visible: Boolean) {
        binding.rewardsInfoView.isVisible = visible
    }

    fun updateRewardsProgress(time: Int, progress: Float) {
        binding.rewardsInfoView.update(time, progress)
    }

    fun clearRewards() {
        binding.rewardsInfoView.clear()
    }

    /**
     * expiresAt is passed on unchanged. Its unit and meaning are decided by SubscriptionInfoView.
     */
    fun setSubscriptionLevel(subLevel: SubscriptionLevel, expiresAt: Int) {
        binding.subscription.bindSubscription(subLevel, expiresAt)
    }

    fun setAvatarInfo(avatar: AvatarInfo) {
        binding.avatar.setInfo(avatar)
    }

    fun setProfileModel(profile: UserProfile) {
        binding.levelText.text = profile.level.toString()
        binding.name.text = UserNameFormatter.format(profile.name, profile.account)
        // Selecting the name TextView is what allows a marquee-ellipsized TextView to scroll.
        binding.name.isSelected = true
        binding.name.setTextColor(ColorResolver.resolveColor(profile.nameColor, context))
        // The account line is hidden when the account string is empty; its text is set from the
        // account.
        binding.yourAccountName.isVisible = profile.account.isNotEmpty()
        binding.yourAccountName.text = context.getString(AppResources.string.your_account_name, profile.account)
        // Fills age, a localized gender word and the location. An empty location is shown as the
        // "unknown" string.
        binding.additionalInfo.text = context.getString(
            AppResources.string.additional_user_info,
            profile.age,
            context.getString(if (profile.female) AppResources.string.gender_female else AppResources.string.gender_male),
            profile.location.ifEmpty { context.getString(AppResources.string.unknown) })
        binding.level.setStatus(profile.status)
        binding.loadInfo.setLoadInfo(profile.loadInfo)
        // The status colour is set on every bind, so a colour applied earlier by other code does
        // not carry over.
        binding.status.setTextColor(context.getColor(AppResources.color.text_1a))
        binding.status.text =
            profile.statusText.ifEmpty { context.getString(AppResources.string.hint_custom_status) }
        binding.avatarEdit.setImageDrawable(getLevelDrawable(profile.userLevel))
        // As with the room view, the gift view is bound only while the gift is active. An inactive
        // gift hides the view but leaves its old data in place.
        binding.shortTermGift.isVisible = profile.gift.isActive()

        if (profile.gift.isActive()) {
            binding.shortTermGift.setLoadInfo(GiftInfoMapper.map(profile.gift))
        }

        binding.followersCount.text = profile.followers.toString()
        // With followers at 0, the arrow is hidden and the click handler is removed, so taps do
        // nothing. With 3 followers, the arrow shows and taps report onFollowersClick. Rebinding
        // switches between these two states each time.
        if (profile.followers > 0) {
            binding.followersArrow.isVisible = true
            binding.followers.setOnClickListener { listener?.onFollowersClick() }
        } else {
            binding.followersArrow.isVisible = false
            binding.followers.setOnClickListener(null)
        }
    }
}
