/*
 * Builds a horizontal, clickable row of an icon and a title inflated from icon_button and styles
 * both from IconButton attributes once, in the constructor. The icon gets a square size from
 * iconSize, 10 px by default. A right margin of delimiterSize, 4 px by default, separates it from
 * the title. A titleColor tints both the title and the icon. Without one, the icon takes the
 * textColor of titleAppearance if that appearance defines one. The public setters change the icon,
 * caps and title afterwards without reapplying this styling.
 */
package com.belvinor.chat.components

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat

class IconButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayoutCompat(context, attrs, defStyle) {

    private val iconView: ImageView
    private val titleView: TextView


    init {
        val inflater =  LayoutInflater.from(context)
        // Passing true for attachToRoot adds the inflated children directly to this layout, so the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.icon_button, this, true)
        orientation = HORIZONTAL
        isClickable = true
        isFocusable = true

        iconView = findViewById(R.id.icon)
        titleView = findViewById(R.id.name)


        val a = context.obtainStyledAttributes(attrs, R.styleable.IconButton, 0, 0)


        iconView.setImageDrawable( a.getDrawable(R.styleable.IconButton_icon))
        // The cast succeeds only when the icon's layout params are this class's LayoutParams,
        // which are the params its parent layout assigns.
        val iconLmParams = iconView.layoutParams as LayoutParams
        // The fallbacks are raw pixels, not dp, so they do not scale with screen density.
        val iconSize = a.getDimensionPixelSize(R.styleable.IconButton_iconSize, 10)
        iconLmParams.width = iconSize
        iconLmParams.height = iconSize
        val delimiterSize = a.getDimensionPixelSize(R.styleable.IconButton_delimiterSize, 4)
        iconLmParams.setMargins(0, 0, delimiterSize, 0)
        iconView.layoutParams = iconLmParams

        titleView.text = a.getText(R.styleable.IconButton_title)

        val textAppearance = a.getResourceId(R.styleable.IconButton_titleAppearance, -1)
        titleView.setTextAppearance(textAppearance)

        // -1 means the attribute is absent, so only an explicit titleSize overrides the
        // appearance's size. The size is applied in px so the dimension is not scaled a second
        // time.
        val titleSize = a.getDimensionPixelSize(R.styleable.IconButton_titleSize, -1)
        if (titleSize != -1) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())
        }

        val color = a.getColor(R.styleable.IconButton_titleColor, -1)

        if (color != -1) {
            titleView.setTextColor(color)
            // SRC_IN keeps the icon's shape from its alpha and replaces all of its colors with the
            // given color.
            iconView.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        } else {
            // Tint the icon with the text appearance's color
            val appearance = context.obtainStyledAttributes(textAppearance, R.styleable.TextAppearance)
            val appearanceColor = appearance.getColor(R.styleable.TextAppearance_android_textColor, -1)
            if (appearanceColor != -1) {
                iconView.setColorFilter(appearanceColor, PorterDuff.Mode.SRC_IN)
            }
            appearance.recycle()
        }

        // Children are centered unless android:gravity is set.
        gravity = a.getInt(R.styleable.IconButton_android_gravity, Gravity.CENTER)

        a.recycle()
    }

    /**
     * Passed layoutParams replace the ones built in init, so the attribute size and margin are
     * lost in that case.
     */
    fun setIcon(drawable: Drawable?, layoutParams: ViewGroup.LayoutParams? = null) {
        iconView.setImageDrawable(drawable)
        if(layoutParams != null) {
            iconView.layoutParams = layoutParams
        }
    }

    fun setAllCapsTitle(allCaps: Boolean) {
        titleView.setAllCaps(allCaps)
    }

    fun setTitle(title: String) {
        titleView.setText(title)
    }
}
