/*
 * Shows a tabbed panel of room users, with a plain user list for most tabs and a separate top list
 * for the TOP tab. Tabs are built from the `tabs` list with icon views. Selecting a tab tints its
 * icon, swaps which list is visible, refreshes the action buttons and reports the tab to
 * `listener`. Callers push data through the `setUserListItems`, `setTopListItems` and
 * `setTopListState` methods, and both adapters forward clicks to the same listener as user ids.
 * The action buttons depend on both the selected tab and the top list state, so a change to either
 * reruns `updateActionButtons`.
 */
package com.belvinor.chat.presentation.ui.room.mainpage.userlist

import roomusers.TopListState
import roomusers.TopListUser
import roomusers.UserListItem
import roomusers.UserListTab
import databinding.UserListBinding
import tabicons.TabIconUtils
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.belvinor.chat.presentation.R
import users.UserId

class RoomUserListPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface UserListListener {
        fun onUserClick(userId: UserId)

        fun onUserLongClick(userId: UserId)

        fun onTabChanged(tab: UserListTab)

        fun onSortClick()
        fun onRefreshClick()

        fun onBottomButtonClick()
        fun onTopButtonClick()
    }

    private val binding = UserListBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Order matches `TabLayout` positions; `onTabSelected` and `indexOfTab` map between a position
     * and a tab through this list.
     */
    private var tabs = mutableListOf(
        UserListTab.ALL,
        UserListTab.FEATURED,
        UserListTab.ON_AIR,
        UserListTab.TOP
    )
    /**
     * Stays null until a tab is first selected, because `setTabs` adds every tab unselected.
     */
    private var selectedTab: UserListTab? = null

    /**
     * All flags are false until `setTopListState` replaces this state, so the action buttons start
     * out visible.
     */
    private var topListState = TopListState(
        isFreeAccess = false,
        isAdsEnabled = false,
        isOverlayEnabled = false
    )

    private val accentColor = context.getColor(R.color.accent_1a)
    private val primaryColor = context.getColor(R.color.primary_4a)

    /**
     * Every tab passed to `setTabs` needs an entry here, because `setTabs` uses `!!` and a missing
     * icon throws `NullPointerException`.
     */
    private val tabIcons: Map<UserListTab, Int> = mapOf(
        UserListTab.ALL to R.drawable.ic_group,
        UserListTab.FEATURED to R.drawable.menu_heart,
        UserListTab.ON_AIR to R.drawable.menu_camera,
        UserListTab.TOP to R.drawable.ic_star,
    )

    var listener: UserListListener? = null

    init {
        // Pass a copy: setTabs clears the list before refilling it
        setTabs(tabs.toList())

        // In the layout editor preview no listeners or adapters are attached, so the data setters
        // below do nothing there.
        if (!isInEditMode) {
            bindListeners()
        }
    }

    private fun bindListeners() {
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabIcon(tab, isSelected = true)
                // A position outside `tabs` falls back to ALL instead of throwing.
                setSelectedTab(tabs.getOrElse(tab.position) { UserListTab.ALL })
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabIcon(tab, isSelected = false)
            }

            // Reselecting only retints the icon; `setSelectedTab` does not run, so the listener
            // hears nothing new.
            override fun onTabReselected(tab: TabLayout.Tab) {
                updateTabIcon(tab, isSelected = true)
            }

            private fun updateTabIcon(tab: TabLayout.Tab, isSelected: Boolean) {
                TabIconUtils.setIconTint(tab.customView, if (isSelected) accentColor else primaryColor)
            }
        })

        with(binding.userList.userListRecycler) {
            adapter = UserListAdapter(object : UserListAdapter.UserListAdapterListener {
                override fun onUserClick(userId: UserId) {
                    listener?.onUserClick(userId)
                }

                override fun onUserLongClick(userId: UserId) {
                    listener?.onUserLongClick(userId)
                }
            })
            layoutManager = LinearLayoutManager(this@RoomUserListPanel.context)
            // No item animator, so replacing `dataList` redraws the rows without change
            // animations.
            itemAnimator = null
        }

        with(binding.topList.topListRecycler) {
            adapter = TopListAdapter(this@RoomUserListPanel.context, object : TopListAdapter.TopListAdapterListener {
                override fun onUserClick(user: TopListUser) {
                    listener?.onUserClick(user.userId)
                }

                override fun onUserLongClick(user: TopListUser) {
                    listener?.onUserLongClick(user.userId)
                }
            })
            layoutManager = LinearLayoutManager(this@RoomUserListPanel.context)
            itemAnimator = null
        }

        binding.topList.topButton.setOnClickListener { listener?.onTopButtonClick() }
        binding.topList.bottomButton.setOnClickListener { listener?.onBottomButtonClick() }
    }

    /**
     * Returns null instead of -1 when the tab is not among the current tabs.
     */
    fun indexOfTab(tab: UserListTab): Int? = tabs.indexOf(tab).takeIf { it != -1 }

    /**
     * Selection goes through `TabLayout`, so the tab-selected callback does the real work. A tab
     * that is already selected only triggers a reselect, and an unknown tab is ignored.
     */
    fun selectTab(tab: UserListTab) {
        indexOfTab(tab)?.let { index ->
            binding.tabs.getTabAt(index)?.select()
        }
    }

    fun setTabsVisible(visible: Boolean) {
        binding.tabs.isVisible = visible
    }

    fun setTopListLoading(isLoading: Boolean) {
        binding.topList.topListLoading.isVisible = isLoading
    }

    fun setEmptyState(isVisible: Boolean, message: String?) {
        binding.userList.userListEmpty.isVisible = isVisible
        // The text is set even when the view is hidden, and a null message clears it.
        binding.userList.userListEmpty.text = message
    }

    private fun setSelectedTab(tab: UserListTab) {
        selectedTab = tab
        updateActionButtons()

        // For example, TOP shows `topList` and hides `userList`, while ALL, FEATURED and ON_AIR do
        // the opposite.
        val isTopListVisible = tab == UserListTab.TOP
        binding.userList.root.isVisible = !isTopListVisible
        binding.topList.root.isVisible = isTopListVisible

        listener?.onTabChanged(tab)
    }

    // The action buttons sort the user list, or refresh on the top list tab
    private fun updateActionButtons() {
        // FEATURED always hides the buttons, and free access hides them on every tab. For example,
        // TOP with `isFreeAccess` false shows a refresh button.
        val isVisible = (selectedTab != UserListTab.FEATURED) && !topListState.isFreeAccess
        val isList = selectedTab != UserListTab.TOP

        // These views are nullable in the binding, so each layout variant updates only the buttons
        // it contains.
        binding.actionFab?.let { button ->
            button.isVisible = isVisible
            button.setImageResource(if (isList) R.drawable.ic_sort else R.drawable.ic_refresh)
            // The click handler is replaced on every call so that it reflects the current
            // `isList`.
            button.setOnClickListener {
                if (isList) listener?.onSortClick()
                else listener?.onRefreshClick()
            }
        }
        binding.actionButtonIcon?.setImageResource(if (isList) R.drawable.ic_sort else R.drawable.ic_refresh)
        binding.actionButton?.let { button ->
            button.isVisible = isVisible

            button.setOnClickListener {
                if (isList) listener?.onSortClick()
                else listener?.onRefreshClick()
            }
        }
    }

    private fun setTabs(newTabs: List<UserListTab>) {
        // Old tabs are removed before `tabs` is refilled, so positions and list indexes stay
        // aligned.
        binding.tabs.removeAllTabs()
        tabs.clear()
        tabs.addAll(newTabs)

        tabs.forEach {
            binding.tabs.addTab(
                binding.tabs.newTab()
                    .setCustomView(TabIconUtils.createIconView(context, tabIcons[it]!!, primaryColor)),
                /* setSelected = */ false
            )
        }
    }

    fun setUserListItems(items: List<UserListItem>) {
        (binding.userList.userListRecycler.adapter as? UserListAdapter)?.dataList = items
    }

    fun setTopListItems(items: List<TopListUser>) {
        (binding.topList.topListRecycler.adapter as? TopListAdapter)?.dataList = items
    }

    fun setTopListState(state: TopListState) {
        // The state is stored before `updateActionButtons`, which reads `isFreeAccess` from it.
        topListState = state
        updateActionButtons()

        // Each flag toggles one view on its own, so several of these views can be visible at once.
        binding.topList.topListLayout.isVisible = state.isAdsEnabled
        binding.topList.topListEmpty.isVisible = state.isOverlayEnabled
        binding.topList.topListFree.isVisible = state.isFreeAccess
    }
}
