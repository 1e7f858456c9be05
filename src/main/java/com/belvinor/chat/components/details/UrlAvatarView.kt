/*
 * A circular avatar that loads an image and, while that image is missing or has failed, shows
 * either a gender-tinted circle with initials or a bot image without initials. It also has an
 * online-status indicator. The constructor reads the indicator's size and end margin and the
 * initials text size from styled attributes, attaches a load listener, and starts in an empty
 * state. setAvatarImage and setAvatarUrl both call applyAvatarState before starting the load; that
 * call sets the placeholder and error drawables, the initials and the botAvatar flag. The listener
 * then hides the initials on success and checks botAvatar on error.
 */
package com.belvinor.chat.components.details

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import com.belvinor.chat.components.R
import com.belvinor.chat.components.image.UrlImageView
import databinding.UrlAvatarViewBinding
import imageloader.ImageComponents
import imageloader.LoadInfo
import java.util.Locale
import model.Gender
import model.OnlineStatus
import util.dp
import util.resolveColor
import util.resolveDrawable
import util.viewContext

class UrlAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val binding = UrlAvatarViewBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.url_avatar_view, this, true)
    )

    /**
     * Written by applyAvatarState and read by the onError listener, so a failed bot image keeps
     * its initials hidden.
     */
    private var botAvatar = false

    init {
        viewContext().obtainStyledAttributes(attrs, R.styleable.UrlAvatarView, defStyle, 0).apply {
            // When the attributes are absent, the offset defaults to 3dp and the status size to
            // 14dp.
            val offset = getDimensionPixelSize(
                R.styleable.UrlAvatarView_uav_statusOffset,
                3f.dp
            )

            val statusSize = getDimensionPixelSize(
                R.styleable.UrlAvatarView_uav_statusSize,
                14f.dp
            )

            binding.onlineStatus.run {
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    setMarginEnd(offset)
                    width = statusSize
                    height = statusSize
                }
            }

            // -1 marks a missing attribute, which becomes null, so the text size from the layout
            // is kept.
            val textSize = getDimensionPixelSize(R.styleable.UrlAvatarView_android_textSize, -1).takeIf { it != -1 }
            if (textSize != null) {
                binding.avatarNickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            }

            // The TypedArray must be recycled, and it must not be read after this point.
            recycle()
        }

        // The shared transformation and the load listener are attached only outside the layout
        // editor preview.
        if (!isInEditMode) {
            binding.avatar.setBitmapTransformations(ImageComponents.instance.graph.transformation)
            binding.avatar.setLoadListener(object : UrlImageView.LoadListener {
                override fun onLoaded() {
                    binding.avatarNickname.isVisible = false
                }

                override fun onError() {
                    binding.avatarNickname.isVisible = !botAvatar
                }
            })
        }

        // Starting with an empty nickname shows "NA" on the default-gender circle until a real
        // avatar is set.
        applyAvatarState("", Gender.UNKNOWN)
        binding.avatar.setUrl("")
    }

    /**
     * Builds up to two letters from the nickname's Latin letters (or the whole nickname if it has none):
     * the first upper-cased, the second lower-cased.
     */
    private fun getInitials(nickname: String): String {
        if (nickname.isEmpty()) {
            return "NA"
        }

        // Examples: "jo_hn42" reduces to "john" and yields "Jo". "42" has no Latin letters, so the
        // whole string is used and yields "42". "x" yields "X".
        var name = nickname.replace("[^a-zA-Z]".toRegex(), "")
        if (TextUtils.isEmpty(name)) {
            name = nickname
        }

        val length = name.length

        val element = name.substring(0, minOf(1, length)).uppercase(Locale.getDefault())

        val element1 = name.substring(minOf(1, length), minOf(2, length)).lowercase(Locale.getDefault())
        return "$element$element1"
    }

    private fun resolveGenderColor(gender: Gender): Int {
        val resID = when (gender) {
            Gender.MALE -> R.attr.commonComponentsAvatarViewMaleColor
            Gender.FEMALE -> R.attr.commonComponentsAvatarViewFemaleColor
            else -> R.attr.commonComponentsAvatarViewDefaultColor
        }

        return context.resolveColor(resID)
    }

    fun getGenderColor(gender: Gender): Int = resolveGenderColor(gender)


    private fun createCircleDrawable(gender: Gender): Drawable? {
        return context.getDrawable(R.drawable.circle_white)?.also {
            // Blending 40% toward white gives a light background, while the initials use the full
            // gender color.
            it.mutate().setTint(ColorUtils.blendARGB(resolveGenderColor(gender), Color.WHITE, 0.4f))
        }
    }

    @JvmOverloads
    fun setAvatarImage(imageInfo: LoadInfo, nickname: String, gender: Gender, isBotAvatar: Boolean = false) {
        // The state is applied before the load so that this load uses the new placeholder and
        // error drawables and the correct botAvatar flag.
        applyAvatarState(nickname, gender, isBotAvatar)
        binding.avatar.setLoadInfo(imageInfo)
    }

    fun setAvatarUrl(url: String, nickname: String, gender: Gender) {
        applyAvatarState(nickname, gender)
        binding.avatar.setUrl(url)
    }

    private fun applyAvatarState(nickname: String, gender: Gender, isBotAvatar: Boolean = false) {
        botAvatar = isBotAvatar

        val drawable = if (isBotAvatar) {
            context.resolveDrawable(R.attr.commonComponentsBotAvatarSrc)
        } else {
            createCircleDrawable(gender)
        }

        binding.avatar.setPlaceholder(drawable)
        binding.avatar.setError(drawable)
        // Initials stay visible during loading and are hidden by onLoaded once the image arrives.
        binding.avatarNickname.isVisible = !isBotAvatar

        if (!isBotAvatar) {
            binding.avatarNickname.text = getInitials(nickname)
            binding.avatarNickname.setTextColor(resolveGenderColor(gender))
        }
    }

    fun setStatus(onlineStatus: OnlineStatus) {
        // NONE only hides the indicator; any other status is passed on to it.
        val isVisible = onlineStatus != OnlineStatus.NONE
        binding.onlineStatus.isVisible = isVisible

        if (isVisible) {
            binding.onlineStatus.setStatus(onlineStatus)
        }
    }
}
