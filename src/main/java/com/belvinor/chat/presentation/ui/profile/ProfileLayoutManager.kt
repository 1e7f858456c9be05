/*
 * A one-span GridLayoutManager for the profile list. It refuses children's requests to scroll a
 * rectangle into view, and it sizes items through a span lookup that either uses a fixed item
 * count or reads the adapter's count on each query.
 */
package com.belvinor.chat.presentation.ui.profile

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class ProfileLayoutManager(context: Context) : GridLayoutManager(context, 1) {

    override fun requestChildRectangleOnScreen(
        parent: RecyclerView,
        child: View,
        rect: Rect,
        immediate: Boolean,
    ): Boolean {
        // Returning false leaves the scroll position unchanged, whatever the child asks for.
        return false
    }

    override fun requestChildRectangleOnScreen(
        parent: RecyclerView,
        child: View,
        rect: Rect,
        immediate: Boolean,
        focusedChildVisible: Boolean,
    ): Boolean {
        return false
    }

    // Full span for the first position, and for every position when there are exactly two items.
    private fun computeSpanSize(itemCount: Int, position: Int): Int {
        return when {
            position == 0 || itemCount - 1 == 1 -> spanCount
            else -> 1
        }
    }

    /**
     * The count is captured now, so the lookup keeps using it even if the adapter's item count
     * later changes.
     */
    fun installSpanSizeLookup(itemCount: Int) {
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return computeSpanSize(itemCount, position)
            }
        }
    }

    override fun n1(recyclerView: RecyclerView) {
        // This lookup reads the adapter's count on every query, so an adapter must be set before
        // any span sizes are requested.
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val itemCount = recyclerView.adapter!!.itemCount
                return computeSpanSize(itemCount, position)
            }
        }

        super.n1(recyclerView)
    }
}
