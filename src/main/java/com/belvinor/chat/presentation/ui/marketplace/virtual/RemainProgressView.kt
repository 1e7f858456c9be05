/*
 * A vertical panel with a fixed background colour that inflates its own layout and shows a
 * progress bar beside a formatted quantity text. Callers drive it only through updateProgress,
 * which updates the bar and the text together.
 */
package com.belvinor.chat.presentation.ui.marketplace.virtual

import com.belvinor.chat.presentation.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat

class RemainProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private val quantityText: TextView
    private val progressBar: ProgressBar

    init {
        orientation = VERTICAL
        setBackgroundColor(context.getColor(R.color.bar_1a))

        // attachToRoot true adds the inflated views as children of this panel, so the findViewById
        // lookups below must come after this call.
        LayoutInflater.from(context).inflate(
            R.layout.solmeria_store_limited_view, this, true
        )
        quantityText = findViewById(R.id.limited_quantity_of_store_item)
        progressBar = findViewById(R.id.limited_progress)
    }

    fun updateProgress(max: Int, progress: Int) {
        // Max is set before the progress value, which the bar clamps to the current max.
        progressBar.max = max
        progressBar.progress = progress
        val remainText = context.getString(R.string.limited_quantity_of_store_item)
        // The string resource is used as a format pattern with progress as its only argument, so
        // progress 3 with max 10 puts 3 into the text. The pattern is formatted with the default
        // locale.
        quantityText.text = String.format(remainText, progress)
    }
}
