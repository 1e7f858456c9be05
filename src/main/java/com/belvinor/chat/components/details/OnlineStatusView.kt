/*
 * Circular indicator that shows a user's online status as a tinted dot. Initialisation sets a
 * white circle background with 2dp padding, so the background stays visible around the image.
 * setStatus has createStatusDrawable turn each OnlineStatus into a theme colour and installs the
 * tinted circle.
 */
package com.belvinor.chat.components.details

import ae.OnlineStatus
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.belvinor.chat.components.R
import ij.DialogSizer
import ij.ThemeResolver

internal class OnlineStatusView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        setBackgroundResource(R.drawable.circle_white)
        val padding = DialogSizer.dpToPx(2f)
        setPadding(padding, padding, padding, padding)
        if (isInEditMode) {
            setStatus(OnlineStatus.ONLINE_FREE)
        }
    }

    fun createStatusDrawable(onlineStatus: OnlineStatus): Drawable? {
        // Invisible users get the offline colour, and NONE gets a transparent tint. Because the
        // when is an expression, any new OnlineStatus value needs a branch here.
        val color = when (onlineStatus) {
            OnlineStatus.ONLINE_FREE -> ThemeResolver.resolveColor(context, R.attr.commonComponentsStatusOnlineColor)
            OnlineStatus.ONLINE_DND -> ThemeResolver.resolveColor(context, R.attr.commonComponentsStatusBusyColor)
            OnlineStatus.ONLINE_AWAY -> ThemeResolver.resolveColor(context, R.attr.commonComponentsStatusAwayColor)
            OnlineStatus.ONLINE_INVISIBLE,
            OnlineStatus.OFFLINE -> ThemeResolver.resolveColor(context, R.attr.commonComponentsStatusOfflineColor)
            OnlineStatus.NONE -> Color.TRANSPARENT
        }

        return context.getDrawable(R.drawable.circle_white)?.apply {
            // mutate() gives this drawable its own state, so the tint does not recolour other
            // circle_white drawables from the same resource, the background included.
            mutate().setTint(color)
        }
    }

    fun setStatus(onlineStatus: OnlineStatus) {
        setImageDrawable(createStatusDrawable(onlineStatus))
    }
}
