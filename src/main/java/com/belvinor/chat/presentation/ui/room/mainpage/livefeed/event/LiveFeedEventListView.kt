/*
 * Renders the live feed as a vertical list of notice, event, gift and empty rows. Each row kind is
 * registered with the adapter as an ItemType that pairs a layout with a bind lambda. Callers push
 * rows through setItems and receive event and gift taps through a single ClickListener; notice and
 * empty rows never report clicks. Whenever the first row is bound, the list's own top margin is
 * recomputed so that row sits centred in the feed height, unless expanded is set.
 */
package com.belvinor.chat.presentation.ui.room.mainpage.livefeed.event

import feed.EmptyModel
import feed.EventModel
import feed.GiftModel
import feed.LiveFeedModel
import feed.NoticeModel
import recycler.ItemAdapter
import recycler.ItemFinder
import recycler.ItemType
import recycler.ListItem
import decoration.SpacingDecoration
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvinor.chat.presentation.R
import units.dp

internal class LiveFeedEventListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    private lateinit var adapter: EventAdapter
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Only read inside adjustTopMargin at bind time, so changing it moves the list only when the
     * first row is bound again.
     */
    var expanded = false

    init {
        // In the layout editor the adapter and layout manager stay uninitialized, so calling
        // setItems there would throw UninitializedPropertyAccessException.
        if (!isInEditMode) {
            adapter = EventAdapter()

            // With a null animator, RecyclerView applies item changes without animating them.
            itemAnimator = null
            layoutManager = LinearLayoutManager(context).apply { j3(1) }

            // Both spacing values are 10dp, and space is also requested after the final item.
            addItemDecoration(SpacingDecoration(10f.dp, edgeSpacing = 10f.dp, showAfterLastItem = true))

            setAdapter(adapter)
            setLayoutManager(layoutManager)
        }
    }

    fun setItems(eventModels: List<ListItem>) {
        adapter.submitItems(eventModels)
        if (layoutManager.B2() <= 2) {
            O1(0)
        }
    }

    /**
     * Click handlers look up the adapter's listener only when a tap happens, so replacing or
     * clearing it here also affects rows that are already bound.
     */
    fun setOnClickListener(listener: ClickListener?) {
        adapter.clickListener = listener
    }

    private inner class EventAdapter : ItemAdapter() {
        init {
            W(false)

            addItemType(newNoticeItemType())
            addItemType(newEventItemType())
            addItemType(newGiftItemType())
            addItemType(newEmptyItemType())
        }

        var clickListener: ClickListener? = null

        /**
         * Notice rows share the event layout but get no click handler, so tapping them never
         * reaches the ClickListener.
         */
        private fun newNoticeItemType() = ItemType(R.layout.item_live_feed_event, NoticeModel::class.java, { m, f, _ ->
            f.adjustTopMargin(m).withView { view: LiveFeedEventView ->
                bindNoticeView(m, view)
            }
        }, 0)

        private fun newEventItemType() = ItemType(R.layout.item_live_feed_event, EventModel::class.java, { m, f, _ ->
            f.adjustTopMargin(m).withView { view: LiveFeedEventView ->
                bindEventView(m, this, view)
            }
        }, 0)

        private fun newGiftItemType() = ItemType(R.layout.item_live_feed_event, GiftModel::class.java, { m, f, _ ->
            f.adjustTopMargin(m).withView { view: LiveFeedEventView -> bindGiftView(m, this, view) }
        }, 0)

        /**
         * The empty row has no view binding; it only takes part in the centring.
         */
        private fun newEmptyItemType() = ItemType(R.layout.item_live_feed_empty, EmptyModel::class.java, { m, f, _ -> f.adjustTopMargin(m) }, 0)

        private fun bindNoticeView(model: NoticeModel, view: LiveFeedEventView) {
            view.bind(model)
        }

        private  fun bindEventView(
            model: EventModel,
            context: EventAdapter,
            view: LiveFeedEventView,
        ) {
            view.bind(model)
            view.setOnClickListener { onEventClick(context, model, it) }
        }

        private fun bindGiftView(
            model: GiftModel,
            context: EventAdapter,
            view: LiveFeedEventView,
        ) {
            view.bind(model)
            view.setOnClickListener { onGiftClick(context, model, it) }
        }

        private fun onEventClick(context: EventAdapter, model: EventModel, view: View) {
            context.clickListener?.onClick(model)
        }

        private fun onGiftClick(context: EventAdapter, model: GiftModel, view: View) {
            context.clickListener?.onClick(model)
        }

        /**
         * Center single view in the list
         */
        fun ItemFinder.adjustTopMargin(item: ListItem): ItemFinder {
            // Uses equality against the first item, so later rows return unchanged and never touch
            // the margin.
            if (item != getItem(0)) return this

            // Both measure specs are 0 (UNSPECIFIED), so the row reports its natural size
            // regardless of the parent. Example: a feed height of 200px and a row height of 60px
            // leave 140px, giving a top margin of 70px, or 0 when expanded.
            val emptyViewHeight = itemView().also { it.measure(0, 0) }.measuredHeight
            val listHeight = resources.getDimension(R.dimen.room_live_feed_height).toInt()
            val available = listHeight - emptyViewHeight
            val view = this@LiveFeedEventListView
            val centeredMargin = available / 2
            val topMargin = centeredMargin.takeIf { expanded.not() } ?: 0

            // The margin is applied to this list view, not the row, and the cast throws if the
            // parent's layout params do not support margins. Params are reassigned only on a
            // change, which avoids a relayout on every bind.
            with(view.layoutParams as ViewGroup.MarginLayoutParams) {
                if (this.topMargin != topMargin) {
                    this.topMargin = topMargin
                    view.layoutParams = this
                }
            }

            return this
        }
    }

    interface ClickListener {
        fun onClick(model: LiveFeedModel)
    }
}
