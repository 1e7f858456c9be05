/*
 * Builds one compact feed row from an inflated layout and fills it from a notice, event or gift
 * model. Each bind path sets the visibility of the avatar, gear icon, trailing image and collapse
 * button, so a reused row shows no leftovers from a different kind. Notices can expand to several
 * lines when tapped, events show a fixed icon, and gifts load a remote image with a shared
 * fallback drawable. Any other model type leaves the view as it was.
 */
package com.belvinor.chat.presentation.ui.room.mainpage.livefeed.event

import feed.EventModel
import feed.GiftModel
import feed.LiveFeedModel
import feed.NoticeModel
import drawables.DrawableLoader
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.android.material.textview.MaterialTextView
import com.belvinor.chat.components.image.UrlImageView
import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.ui.room.mainpage.livefeed.LiveFeedCollapseButton
import com.belvinor.chat.presentation.widget.avatar.AvatarView
import imageloading.LoadOptions

internal class LiveFeedEventView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * Property initializers run in declaration order, so this inflation must stay above the
     * findViewById lookups or they would find no children.
     */
    init {
        inflate(context, R.layout.live_feed_event_view, this)
    }

    val avatar: AvatarView = findViewById(R.id.live_feed_event_avatar)
    val text: MaterialTextView = findViewById(R.id.live_feed_event_text)
    val image: UrlImageView = findViewById(R.id.live_feed_event_image)
    val collapseButton: LiveFeedCollapseButton = findViewById(R.id.event_collapse_button)
    val gearContainer: FrameLayout = findViewById(R.id.gear_icon)
    val contentLayout: LinearLayout = findViewById(R.id.content_layout)

    /**
     * Loaded once on the first gift bind, then reused as both placeholder and error image.
     */
    private val giftImagePlaceholder: Drawable by lazy { DrawableLoader.load(context, R.drawable.feed_gift_icon) }

    fun bind(model: LiveFeedModel, collapsible: Boolean = true) {
        when (model) {
            is NoticeModel -> bindNotice(model, collapsible)
            is EventModel -> bindEvent(model)
            is GiftModel -> bindGift(model)
        }
    }

    private fun bindNotice(model: NoticeModel, collapsible : Boolean) {
        avatar.visibility = View.GONE
        gearContainer.visibility = View.VISIBLE

        text.text = model.text
        // Notices clear the selected state that event and gift rows set.
        text.setSelected(false)
        text.setSingleLine(true)
        collapseButton.setOpened(false)
        if (collapsible) {
            // This state lives only in the closure, and every bind resets the row to collapsed
            // above, so a recycled row always starts closed.
            var opened = false
            contentLayout.setOnClickListener {
                opened = !opened
                text.setSingleLine(!opened)
                collapseButton.setOpened(opened)
            }
        }

        image.visibility = View.GONE
        if (collapsible) {
            collapseButton.visibility = View.VISIBLE
        } else {
            collapseButton.visibility = View.GONE
        }
    }

    private fun bindEvent(model: EventModel) {
        avatar.visibility = View.VISIBLE
        avatar.setInfo(model.avatarInfo)

        gearContainer.visibility = View.GONE

        text.text = model.text
        text.setSingleLine(true)
        text.setSelected(true)


        image.visibility = View.VISIBLE
        // Event rows always use this bundled icon, while gift rows load their image from the
        // model.
        image.setImageResource(R.drawable.feed_eye_icon)

        collapseButton.visibility = View.GONE
    }

    private fun bindGift(model: GiftModel) {
        avatar.visibility = View.VISIBLE
        avatar.setInfo(model.avatarInfo)

        gearContainer.visibility = View.GONE

        text.text = model.text
        text.setSingleLine(true)
        text.setSelected(true)

        image.visibility = View.VISIBLE

        // The placeholder and error are set after applyDefaults, so they are the last values given
        // for both.
        val options = LoadOptions().apply {
            applyDefaults()
            placeholder(giftImagePlaceholder)
            error(giftImagePlaceholder)
        }

        image.loadWithOptions(model.giftImage, options)
        collapseButton.visibility = View.GONE
    }
}
