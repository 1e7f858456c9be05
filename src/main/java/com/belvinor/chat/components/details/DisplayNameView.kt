package com.belvinor.chat.components.details

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import com.belvinor.chat.components.R
import com.belvinor.chat.components.nickname.NicknameModel
import databinding.DisplayNameViewBinding
import imageloader.LoadInfo
import theme.ThemeWrapper
import util.viewContext

/**
 * The wrapped context is what viewContext() hands to the inflated children, so styling from attrs
 * and defStyle reaches them.
 */
class DisplayNameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = R.attr.commonComponentsDisplayNameStyle
) : LinearLayoutCompat(ThemeWrapper.wrap(context, attrs, defStyle, 0), attrs, defStyle) {

    private val binding = DisplayNameViewBinding.bind(
        View.inflate(viewContext(), R.layout.view_display_name, this)
    )

    /**
     * The setters below change content only; visibility has its own setters, so a hidden part
     * keeps its content until it is replaced.
     */
    fun setNicknameModel(model: NicknameModel) {
        binding.nickname.setModel(model)
    }

    fun setAchievementLevel(imageInfo: LoadInfo) {
        binding.displayNameAchievementLevel.setLoadInfo(imageInfo)
    }

    /**
     * Enables the achievement level view. If [isVisible] is true, the view will be visible, otherwise gone.
     */
    fun setAchievementLevelVisible(isVisible: Boolean) {
        binding.displayNameAchievementLevel.isVisible = isVisible
    }

    /**
     * Sets the status only; visibility stays as set by setProStatusVisible.
     */
    fun setProStatus(proStatus: ProStatusView.Status) {
        binding.displayNameProStatus.setStatus(proStatus)
    }

    /**
     * Enables the pro status. If [isVisible] is true, the view will be visible, otherwise gone.
     */
    fun setProStatusVisible(isVisible: Boolean) {
        binding.displayNameProStatus.isVisible = isVisible
    }

    fun setProStatusInfo(info: ProStatusView.Info) {
        binding.displayNameProStatus.setProStatusInfo(info)
    }

    fun setFlairIcon(imageInfo: LoadInfo) {
        binding.displayNameFlairIcon.setLoadInfo(imageInfo)
    }

    /**
     * Enables the flair icon view. If [isVisible] is true, the view will be visible, otherwise gone.
     */
    fun setFlairIconVisible(isVisible: Boolean) {
        binding.displayNameFlairIcon.isVisible = isVisible
    }

    /**
     * Only updates the value shown; whether the timestamp is visible is controlled by
     * setTimestampVisible.
     */
    fun setTimeStamp(timeStamp: Long) {
        binding.displayNameTimestamp.setTime(timeStamp, -1)
    }

    /**
     * If isVisible is true, the timestamp will be visible, otherwise gone.
     */
    fun setTimestampVisible(isVisible: Boolean) {
        binding.displayNameTimestamp.isVisible = isVisible
    }
}
