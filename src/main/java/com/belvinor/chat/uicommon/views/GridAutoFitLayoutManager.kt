package com.belvinor.chat.uicommon.views

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.floor

/**
 * A [GridLayoutManager] that automatically adjusts the number of columns based on available space,
 * ensuring each column width is at least [minColumnWidth].
 *
 * @param context the context
 * @param minColumnWidth the minimum width of each column in pixels
 */
class GridAutoFitLayoutManager(context: Context, private val minColumnWidth: Float) :
    GridLayoutManager(context, MIN_SPAN_COUNT) {

    /** Listener for column count changes. */
    fun interface ColumnCountListener {
        fun onColumnCountChanged(newColumnCount: Int)
    }

    /**
     * A listener to be notified when the column count changes, or null.
     */
    var columnListener: ColumnCountListener? = null
    private var pendingAutoFit = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // The fit runs once, at the first layout; later size changes keep the column count found
        // then.
        if (pendingAutoFit && minColumnWidth > 0) {
            val totalSpace = if (s == VERTICAL) q - t0() - s0() else r - v0() - q0()
            // With 1000 pixels of free space and a minimum of 240, floor gives 4 columns.
            val newColumnCount = floor(totalSpace / minColumnWidth).toInt()

            // Space narrower than one minimum column still yields one column rather than zero.
            Q3(if (newColumnCount >= MIN_SPAN_COUNT) newColumnCount else MIN_SPAN_COUNT)
            pendingAutoFit = false
            // The listener is told after the new count is set and before children are laid out.
            columnListener?.onColumnCountChanged(P)
        }
        super.onLayoutChildren(recycler, state)
    }

    companion object {
        const val MIN_SPAN_COUNT = 1
    }
}
