/*
 * Shows a horizontally scrolling strip of live-feed entries, with one row type registered for
 * GiftButtonModel items and one for UserItemModel items. The constructor sets up fading edges, the
 * ItemAdapter with both row types, a horizontal LinearLayoutManager and 20dp side padding. After
 * that, setItems is the only way content arrives. Taps on either row go to the nullable listener.
 * The listener is read at tap time, not at bind time, so it can be assigned or cleared after
 * construction.
 */
package com.belvinor.chat.presentation.ui.room.mainpage.livefeed.user

import livefeed.GiftButtonModel
import livefeed.LiveFeedItem
import livefeed.UserItemModel
import itemadapter.ItemAdapter
import itemadapter.ItemBinder
import itemadapter.ItemFinder
import itemadapter.ItemType
import decoration.SpacingDecoration
import display.DialogSizer
import spacing.LinearSpacing
import users.UserId
import logging.Logger
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.widget.avatar.AvatarView

class LiveFeedUserListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RecyclerView(context, attrs, defStyle) {

    interface Listener {
        fun onUserSelected(userID: UserId)
        fun onGiftButtonClicked()
    }

    private val adapter = ItemAdapter()
    var listener: Listener? = null

    init {
        isHorizontalFadingEdgeEnabled = true
        setFadingEdgeLength(DialogSizer.dpToPx(8f))
        overScrollMode = OVER_SCROLL_NEVER

        adapter.apply {
            addItemDecoration(LinearSpacing(0), false)
            addItemType(
                ItemBinder(
                    R.layout.live_feed_user_gift_button_item,
                    GiftButtonModel::class.java,
                    ItemType.OnBind<GiftButtonModel, ItemFinder> { _, finder, _ ->
                        finder.setOnClickListener(R.id.live_feed_send_gift_button) {
                            listener?.onGiftButtonClicked()
                        }
                    },
                    0
                )
            )
            addItemType(
                ItemBinder(
                    R.layout.live_feed_user,
                    UserItemModel::class.java,
                    ItemType.OnBind<UserItemModel, ItemFinder> { model, finder, _ ->
                        try {
                            finder.onItemClick { listener?.onUserSelected(model.id) }
                                .setText(R.id.display_name, model.nickname)
                                .onView<AvatarView>(R.id.avatar) {
                                    it.setInfo(model.avatar)
                                }
                        } catch (e: NullPointerException) {
                            Logger.logError(e)
                        }
                    },
                    0
                )
            )
        }
        setAdapter(adapter)
        // With no item animator, rows that setItems changes are updated without change animations.
        itemAnimator = null

        val userListManager = LinearLayoutManager(context).apply { j3(HORIZONTAL) }
        layoutManager = userListManager

        // The same 20dp pixel value is used both as horizontal padding and as the decoration's
        // left and right space. Index -1 appends this decoration after any already added.
        val hPadding = DialogSizer.dpToPx(20f)
        setPadding(hPadding, paddingTop, hPadding, paddingBottom)
        addItemDecoration(
            SpacingDecoration(
                leftSpace = hPadding,
                rightSpace = hPadding
            ),
            -1
        )
    }

    fun setItems(items: List<LiveFeedItem>) {
        adapter.setItems(items)
    }
}
