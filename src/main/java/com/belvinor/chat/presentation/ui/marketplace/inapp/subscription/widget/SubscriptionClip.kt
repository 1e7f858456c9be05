/*
 * Provides a clickable subscription tile that inflates its own layout and mirrors its checked
 * state onto child views. setColor stores the accent color and builds a text color list:
 * unselected text uses primary_2a and selected text uses the accent. setChecked marks the inner
 * layout and the title as selected and tints the owned icon with the same two colors. The icon
 * tint reads the stored color, so setColor should come before setChecked. Otherwise the tint falls
 * back to the default white.
 */
package com.belvinor.chat.presentation.ui.marketplace.inapp.subscription.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.belvinor.chat.presentation.AppResources
import views.findView

internal class SubscriptionClip @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CheckableFrameLayout(context, attrs, defStyleAttr) {
    /**
     * Assigned only outside edit mode. Every method that reaches the child views depends on it.
     */
    private lateinit var viewHolder: ViewHolder

    @ColorInt
    private var color: Int = Color.WHITE

    init {
        val view =
            LayoutInflater.from(context).inflate(AppResources.layout.subscriptions_clip_item, this, true)

        // In the layout editor the holder is not built and the view stays unclickable.
        if (!isInEditMode) {
            isClickable = true
            isFocusable = true

            viewHolder = ViewHolder(view)
        }
    }

    /**
     * ColorStateList picks the first entry whose states match. An unselected view matches the
     * first entry and gets primary_2a. A selected view skips the first entry and gets the accent
     * color.
     */
    private fun createTextColors(@ColorInt color: Int): ColorStateList {
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_selected),
            intArrayOf(android.R.attr.state_selected)
        )

        val colors = intArrayOf(
            context.getColor(AppResources.color.primary_2a),
            color
        )

        return ColorStateList(states, colors)
    }

    fun showOwnedIcon() {
        viewHolder.ownedIcon().visibility = VISIBLE
    }

    /**
     * The parent call comes first so that drawable state refreshes before the children's selected
     * state changes.
     */
    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)

        viewHolder.layout().isSelected = checked
        viewHolder.title().isSelected = checked

        // A checked tile tints its icon with the accent color, and an unchecked tile tints it with
        // primary_2a, matching the title colors.
        viewHolder.ownedIcon().setColorFilter(
            if (checked) color else context.getColor(AppResources.color.primary_2a)
        )
    }

    fun setColor(@ColorInt color: Int) {
        this.color = color

        viewHolder.title().setTextColor(createTextColors(color))
    }

    fun setText(@StringRes resId: Int) {
        viewHolder.title().setText(resId)
    }

    /**
     * Looks up the three child views once by id, so later updates avoid repeated searches.
     */
    private inner class ViewHolder(root: View) {
        private val titleView: TextView = root.findView(AppResources.ResourceIds.subscriptions_clip_title)
        private val ownedIconView: ImageView = root.findView(AppResources.ResourceIds.subscriptions_clip_owned)
        private val layoutView: LinearLayout = root.findView(AppResources.ResourceIds.subscriptions_clip_layout)

        fun layout(): LinearLayout {
            return layoutView
        }

        fun ownedIcon(): ImageView {
            return ownedIconView
        }

        fun title(): TextView {
            return titleView
        }

    }
}
