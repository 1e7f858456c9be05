/*
 * A horizontal, clickable row that owns one compound button built by a subclass, and that toggles
 * the button when the row itself is clicked. The checked, startOptionPlacement and enabled
 * attributes are read once in init. The button is only created in onFinishInflate, so until then
 * button is null, isChecked reads false and writes to it are ignored. Check changes on the button
 * are forwarded to listener.
 */
package com.belvinor.chat.components.row

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.android.material.theme.overlay.MaterialThemeOverlay
import com.belvinor.chat.components.R
import kotlin.jvm.JvmOverloads
import util.ThemeResolver
import util.ViewUtils

abstract class BaseOptionRowLayout<T : CompoundButton> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayoutCompat(
    MaterialThemeOverlay.wrap(
        context, attrs, defStyleAttr, DEFAULT_STYLE_RES
    ), attrs, defStyleAttr
) {

    private val initiallyChecked: Boolean
    private val startOptionPlacement: Boolean

    var button: T? = null
    var listener: CompoundButton.OnCheckedChangeListener? = null

    var isChecked: Boolean
        get() {
            return button?.isChecked ?: false
        }
        set(value) {
            button?.isChecked = value
        }

    init {
        background = ThemeResolver.resolveDrawable(
            ViewUtils.getContext(this),
            android.R.attr.selectableItemBackground
        )
        isClickable = true
        isFocusable = true
        orientation = HORIZONTAL

        setOnClickListener {
            isChecked = !isChecked
        }

        // The theme comes from the wrapped context, so the default style overlay from the
        // constructor applies; only attrs from the layout are read here.
        val array = ViewUtils.getContext(this).theme.obtainStyledAttributes(
            attrs, R.styleable.BaseOptionRowLayout, 0, 0
        )
        try {
            initiallyChecked = array.getBoolean(
                R.styleable.BaseOptionRowLayout_android_checked, false
            )
            startOptionPlacement = array.getBoolean(
                R.styleable.BaseOptionRowLayout_startOptionPlacement, false
            )
            isEnabled = array.getBoolean(R.styleable.BaseOptionRowLayout_android_enabled, true)
        } finally {
            // Recycling in finally releases the typed array even if a read throws.
            array.recycle()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        createButton().apply {
            // The button takes no taps or focus itself; taps land on the row, whose click listener
            // flips it.
            isClickable = false
            isFocusable = false
            setBackgroundColor(this.context.getColor(android.R.color.transparent))
            // The lambda reads listener on each change, so a listener assigned after inflation
            // still gets events.
            setOnCheckedChangeListener { buttonView, isChecked ->
                listener?.onCheckedChanged(buttonView, isChecked)
            }
            // Setting this after the change listener is attached means a row inflated as checked
            // also reports that change, if listener is already set.
            isChecked = this@BaseOptionRowLayout.initiallyChecked
            button = this
            // With startOptionPlacement the button goes to index 0, ahead of children inflated
            // from XML; otherwise it is appended after them.
            if (startOptionPlacement) {
                addView(this, 0)
            } else {
                addView(this)
            }
        }
    }

    abstract fun createButton(): T

    companion object {
        val DEFAULT_STYLE_RES = R.style.Widget_CommonComponents_BaseOptionRowLayout
    }

}
