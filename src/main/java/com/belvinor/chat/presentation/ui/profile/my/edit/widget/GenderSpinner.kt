/*
 * Provides a spinner that fills itself with two fixed gender choices, each pairing an icon
 * drawable with a name string. Every constructor passes its arguments to the matching
 * AppCompatSpinner constructor and then calls setupAdapter, so the choices are present whether the
 * view is built in code or inflated from XML. GenderAdapter binds each entry's key to the icon and
 * its value to the text of the item layout.
 */
package com.belvinor.chat.presentation.ui.profile.my.edit.widget

import adapter.BaseListAdapter
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatSpinner
import com.belvinor.chat.presentation.R
import java.util.AbstractMap

/**
 * Selection view for genders.
 */
class GenderSpinner : AppCompatSpinner {

    constructor(context: Context) : super(context, null) {
        setupAdapter(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupAdapter(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupAdapter(context)
    }

    constructor(context: Context, mode: Int) : super(context, mode) {
        setupAdapter(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        mode: Int
    ) : super(context, attrs, defStyleAttr, mode, null) {
        // This variant passes a null popup theme to the superclass.
        setupAdapter(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        mode: Int,
        popupTheme: Resources.Theme?
    ) : super(context, attrs, defStyleAttr, mode, popupTheme) {
        setupAdapter(context)
    }

    @Suppress("UNCHECKED_CAST")
    private fun setupAdapter(context: Context) {
        // Key is the drawable resource and value the string resource; list order fixes the
        // positions, so 0 is male and 1 is female.
        val adapterItems = listOf(
            AbstractMap.SimpleEntry(R.drawable.ic_man, R.string.gender_male),
            AbstractMap.SimpleEntry(R.drawable.ic_girl, R.string.gender_female),
        )
        adapter = GenderAdapter(context, R.layout.gender_spinner_item, adapterItems)
        // The dropdown popup background is set from a color resource.
        setPopupBackgroundResource(R.color.bg_2a)
    }

    private class GenderAdapter(
        context: Context,
        @LayoutRes layoutResource: Int,
        items: List<Map.Entry<Int, Int>>
    ) : BaseListAdapter<Map.Entry<Int, Int>>(context, layoutResource, items) {

        override fun bindView(convertView: View, position: Int) {
            // The item layout must contain an ImageView with id gender_icon and a TextView with id
            // gender_name, otherwise the casts below fail.
            val item = items[position]

            val icon = convertView.findViewById<View>(R.id.gender_icon) as ImageView
            icon.setImageResource(item.key)

            val titleView = convertView.findViewById<View>(R.id.gender_name) as TextView
            titleView.setText(item.value)
        }
    }
}
