/*
 * Hosts the live feed bar: a two-page ViewPager and an expandable event list. The first page shows
 * event notifications with a collapse button, and the second shows a user list. Clicks from the
 * pages, the event list and the close tap area are forwarded to one LiveFeedBarListener, and page
 * changes are reported through onPageSelected2. setExpanded switches between the collapsed pager
 * strip and the full event list by changing this view's constraints inside the given root and
 * fading the swapped children. addEvent, setEvents and setUsers push data straight into the child
 * views without keeping it here.
 */
package com.belvinor.chat.presentation.ui.room.mainpage.livefeed

import pager.LiveFeedPagerAdapter

import listitems.ListItem

import livefeedevents.LiveFeedEvent

import livefeedusers.LiveFeedItem

import databinding.LiveFeedBarBinding

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.transition.Fade
import androidx.transition.TransitionSet
import androidx.viewpager.widget.ViewPager

import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.ui.room.mainpage.livefeed.event.LiveFeedEventListView
import com.belvinor.chat.presentation.ui.room.mainpage.livefeed.event.LiveFeedEventNotificationView
import com.belvinor.chat.presentation.ui.room.mainpage.livefeed.user.LiveFeedUserView

import extensions.dpToPx
import extensions.updateConstraints

import users.UserId

class LiveFeedBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    interface LiveFeedBarListener {
        fun onUserClick(id: UserId)
        fun onEventClick(event: LiveFeedEvent)
        fun onUserViewTap()
        fun onCloseAreaTap()
        fun onUserListTap()
        fun onBarTap()
        fun onPageSelected2(page: Int)
    }

    private val binding = LiveFeedBarBinding.inflate(LayoutInflater.from(context), this)
    private val userView = LiveFeedUserView(context)
    private val eventNotificationView = LiveFeedEventNotificationView(context)
    private val collapseButton: LiveFeedCollapseButton = LiveFeedCollapseButton(context)

    var listener: LiveFeedBarListener? = null

    init {
        // In the layout editor setupViews is skipped, so the pager has no adapter and no listeners
        // are wired there.
        if (!isInEditMode) {
            setupViews()
        }
    }

    private fun setupViews() {
        collapseButton.id = View.generateViewId()

        // Page 0 is this FrameLayout, which stacks the notification view under the collapse button
        // pinned bottom-centre, 6dp above the bottom edge.
        FrameLayout(context).also { eventLayout ->
            eventLayout.addView(eventNotificationView)
            eventLayout.addView(
                collapseButton,
                FrameLayout.LayoutParams(
                    getResources().getDimension(R.dimen.live_feed_collapse_button_width).toInt(),
                    getResources().getDimension(R.dimen.live_feed_collapse_button_height).toInt(),
                    Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                ).apply {
                    bottomMargin = dpToPx(6f).toInt()
                }
            )

            // User page callbacks are mapped onto the bar listener: selecting a user goes to
            // onUserClick, the gift button to onUserViewTap and the arrow to onUserListTap.
            userView.listener = object : LiveFeedUserView.Listener {
                override fun onUserSelected(userID: UserId) {
                    listener?.onUserClick(userID)
                }

                override fun onGiftButtonClicked() {
                    listener?.onUserViewTap()
                }

                override fun onArrowClicked() {
                    listener?.onUserListTap()
                }
            }
            eventNotificationView.setOnClickListener {
                listener?.onBarTap()
            }
            // The list order fixes the page indices used by selectPage and onPageSelected2, with 0
            // for the event layout and 1 for the user view.
            binding.viewPager.adapter = LiveFeedPagerAdapter(listOf(eventLayout, userView))
            binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    listener?.onPageSelected2(position)
                }
            })
            binding.closeEventListTapArea.setOnClickListener {
                listener?.onCloseAreaTap()
            }
            binding.eventList.setOnClickListener(LiveFeedEventListView.ClickListener {
                listener?.onEventClick(it)
            })
            // The button starts in the closed state to match the collapsed layout.
            collapseButton.setOpened(false)
        }
    }

    /**
     * page indexes the adapter list, so 0 selects events and 1 selects users.
     */
    fun selectPage(page: Int) {
        binding.viewPager.currentItem = page
    }

    fun setExpanded(expanded: Boolean, root: ConstraintLayout) {
        // Expanded: stretch down to the bottom of root; collapsed: fixed height, bottom unconstrained
        root.updateConstraints {
            // A height of 0 in a ConstraintSet means match constraints, so the expanded bar fills
            // the space between its top and root's bottom, while the collapsed bar is a fixed
            // 40dp.
            constrainHeight(this@LiveFeedBarView, if (expanded) 0 else dpToPx(40f).toInt())
            if (expanded) {
                // The target id 0 is ConstraintSet.PARENT_ID, which here is root itself.
                connect(id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
            } else {
                clear(this@LiveFeedBarView, ConstraintSet.BOTTOM)
            }
        }
        updateConstraints {
            // INVISIBLE rather than GONE keeps the hidden views laid out, so nothing reflows while
            // they fade.
            setVisibility(if (expanded) ConstraintSet.VISIBLE else ConstraintSet.INVISIBLE, binding.eventList)
            setVisibility(if (expanded) ConstraintSet.VISIBLE else ConstraintSet.INVISIBLE, binding.eventListCloseHandle)
            setVisibility(if (expanded) ConstraintSet.VISIBLE else ConstraintSet.INVISIBLE, binding.eventListTitle)
            setVisibility(if (expanded) ConstraintSet.INVISIBLE else ConstraintSet.VISIBLE, binding.viewPager)

            // The fade targets the views that appear in the new state, plus the event list in both
            // directions: title and close handle when expanding, pager and collapse button when
            // collapsing. Expanding takes 250ms and collapsing takes 200ms.
            transition = TransitionSet().addTransition(Fade(0).apply {
                addTarget(if (expanded) binding.eventListTitle else binding.viewPager)
                addTarget(if (expanded) binding.eventListCloseHandle else collapseButton)
                addTarget(binding.eventList)
            })
                .setDuration(if (expanded) 250L else 200L)
        }

        // Child state follows the constraint change, and the tap area behind onCloseAreaTap is
        // shown only while expanded.
        binding.eventList.setExpanded(expanded)
        collapseButton.setOpened(expanded)
        binding.closeEventListTapArea.isVisible = expanded
    }

    fun addEvent(event: LiveFeedEvent, isAnimated: Boolean) {
        // Events reach only the notification view here, and the expanded list is filled separately
        // through setEvents.
        eventNotificationView.animateEvent(event, isAnimated)
    }

    fun setEvents(events: List<ListItem>) {
        binding.eventList.setItems(events)
    }

    fun setUsers(users: List<LiveFeedItem>) {
        userView.setItems(users)
    }
}
