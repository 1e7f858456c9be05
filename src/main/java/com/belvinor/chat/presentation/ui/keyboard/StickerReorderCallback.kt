/*
 * Lets sticker rows be dragged up or down, with swiping turned off by the 0 swipe flags. Each move
 * shifts the item in the adapter straight away. In c, the adapter's whole item list is handed to
 * the fragment's presenter as the new order.
 */
package com.belvinor.chat.presentation.ui.keyboard

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class StickerReorderCallback(private val fragment: StickerSettingsFragment) : ItemTouchHelper.SimpleCallback(
    ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
) {

    /**
     * Moves the item from the dragged holder's position to the target's position in the adapter,
     * then returns true.
     */
    override fun A(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val adapter = recyclerView.adapter as StickerSettingsAdapter
        val from = viewHolder.m()
        val to = target.m()

        adapter.moveItem(from, to)
        return true
    }

    /**
     * Left empty because no swipe direction is enabled.
     */
    override fun D(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun c(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.c(recyclerView, viewHolder)
        val adapter = recyclerView.adapter as StickerSettingsAdapter
        // The order is reported as one list here, not once per move step.
        fragment.presenter.onOrderChanged(adapter.items)
    }
}
