/*
 * Shows a circular avatar: an image loaded through UrlImageView with a text label of initials on
 * top that is hidden once the image finishes loading. setInfo stores the source, kind, name, dark
 * flag and watcher flag, then calls updateImage, which picks a placeholder by kind and starts the
 * load. The isDark flag drives both the placeholder tint and the label colour. In the layout
 * editor, showInitials draws a random sample instead.
 */
package com.belvinor.chat.presentation.widget.avatar

import Ff.AvatarKind
import Tg.toLoadInfo
import Ui.ContextCompat
import Xi.AvatarInfo
import com.google.android.material.textview.MaterialTextView
import com.belvinor.chat.components.image.UrlImageView
import com.belvinor.chat.presentation.R
import qf.AvatarSource
import vg.LoadState
import wg.LoadOptions
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import java.util.Locale
import kotlin.random.Random

class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    companion object {

        const val DEFAULT_TEXT_SIZE = 16
    }

    /**
     * Chooses the dark or light variant for both the circle tint and the initials colour, so the
     * two always match.
     */
    private var isDark = false
    private var isWatcher = false

    /**
     * Size of the initials in sp; it can be overridden by the AvatarView_textSize attribute.
     */
    private var textSize = DEFAULT_TEXT_SIZE

    private var source: AvatarSource = AvatarSource.empty()
    private var kind: AvatarKind = AvatarKind.USER
    private var name: String = ""

    private val label: TextView
    private val imageView: UrlImageView

    init {
        if (!isInEditMode) {
            kind = AvatarKind.USER
            source = AvatarSource.empty()
        }

        // The typed array is recycled in finally so it is released even if reading an attribute
        // throws.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.AvatarView, 0, 0)
        val src: Int
        try {
            textSize = typedArray.getInteger(R.styleable.AvatarView_textSize, DEFAULT_TEXT_SIZE)
            src = typedArray.getResourceId(R.styleable.AvatarView_android_src, 0)
        } finally {
            typedArray.recycle()
        }

        label = MaterialTextView(context, attrs, defStyle).apply {
            gravity = Gravity.CENTER
            maxLines = 1

            // The single-argument setTextSize treats the value as sp, the same unit that later
            // calls set explicitly.
            setTextSize(this@AvatarView.textSize.toFloat())
        }

        imageView = UrlImageView(context, attrs, defStyle)
        if (src != 0) {
            imageView.setImageResource(src)
        }

        // The image is added before the label, so the initials draw on top of it.
        addView(imageView)
        addView(label)

        // Once a real image has loaded, the initials would only cover it, so they are hidden.
        imageView.setLoadStateListener { state ->
            if (state == LoadState.LOADED) {
                label.isVisible = false
            }
        }

        if (isInEditMode) {
            showInitials()
        }
    }

    private fun getUserCirclePlaceholder(): Drawable {
        val drawableRes = R.drawable.circle_white

        val bgColor = if (isDark) {
            R.color.color_2d
        } else {
            R.color.color_5d
        }

        return ContextCompat.getTintedDrawable(context, drawableRes, bgColor)
    }

    /**
     * Editor preview: about one call in five (nextInt(5) == 0) shows the watcher icon. Otherwise
     * it shows a random light or dark circle with two random letters, such as "Qk".
     */
    fun showInitials() {
        label.isGone = true

        val random = Random.Default

        if (random.nextInt(5) == 0) {
            imageView.setImageResource(R.drawable.ic_watcher)
            return
        }

        isDark = random.nextBoolean()

        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
        label.setTextColor(getTextColor(isDark))

        label.isVisible = true

        imageView.setImageDrawable(getUserCirclePlaceholder())

        label.text = ('A'..'Z').random(random).toString() + ('a'..'z').random(random).toString()
    }

    /**
     * Keeps only ASCII Latin letters, then takes the first one in upper case and the second in
     * lower case. For example, "john-doe" becomes "johndoe" and then "Jo". A one-letter result
     * gives one character, and an empty name gives "".
     */
    fun extractInitials(name: String): String {
        val lettersOnly = buildString {
            for (ch in name) {
                if (ch in ('a'..'z') + ('A'..'Z')) {
                    append(ch)
                }
            }
        }

        // Without Latin letters, the raw name is used as is, so "Иван" gives "Ив" and "42" gives
        // "42".
        val src = if (lettersOnly.isEmpty()) {
            // No Latin letters found, use the name itself
            name

        } else {
            lettersOnly
        }

        val first = src.getOrNull(0)?.uppercase(Locale.getDefault()) ?: ""
        val second = src.getOrNull(1)?.lowercase(Locale.getDefault()) ?: ""

        return first + second
    }

    /**
     * Returns a resolved colour int, not a resource id.
     */
    fun getTextColor(isDark: Boolean): Int {
        return context.getColor(
            if (isDark) {
                R.color.color_2c

            } else {
                R.color.color_5b
            }
        )
    }

    /**
     * A watcher always gets the watcher icon and returns early, so kind, name and source are
     * ignored in that case.
     */
    fun updateImage() {
        if (isWatcher) {
            imageView.loadModelWithOptions(
                ContextCompat.getDrawable(context, R.drawable.ic_watcher)
            )

            return
        }

        if (kind == AvatarKind.USER) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            label.setTextColor(getTextColor(isDark))
            label.text = extractInitials(name)
        }

        // Only USER avatars show initials. ROOM and other kinds rely on their placeholder drawable
        // alone.
        label.isVisible = kind == AvatarKind.USER

        // Any kind other than USER or ROOM falls through to the bot drawable.
        val placeholder = when (kind) {
            AvatarKind.USER -> getUserCirclePlaceholder()

            AvatarKind.ROOM -> ContextCompat.getDrawable(context, R.drawable.ic_room_placeholder)

            else -> ContextCompat.getDrawable(context, R.drawable.ic_bot)
        }

        val loadInfo = source.toLoadInfo()

        imageView.loadWithLoadingState(
            loadInfo,
            LoadOptions().apply {
                circleCrop()
                put("CHECK_EXISTING_CACHING", true)

                // The same drawable is used while loading and as the fallback when there is no
                // source, so the avatar is never blank.
                placeholder(placeholder)
                fallback(placeholder)
            }
        )
    }

    /**
     * All fields are assigned before updateImage runs, because it reads every one of them.
     */
    fun setInfo(info: AvatarInfo) {
        source = info.source
        isDark = info.style.isDark()
        isWatcher = info.isWatcher
        kind = info.kind
        name = info.name

        updateImage()
    }

    /**
     * Loads a drawable resource directly and leaves the stored avatar fields and the label
     * unchanged.
     */
    fun setSimpleImage(res: Int) {
        imageView.loadModelWithOptions(
            ContextCompat.getDrawable(context, res)
        )
    }
}
