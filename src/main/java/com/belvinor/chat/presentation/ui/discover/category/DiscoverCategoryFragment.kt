/*
 * Shows the chat rooms of one discover category as a grid, with a horizontal row of filter chips
 * above it and a pull-to-refresh wrapper. User actions (filter taps, room and user taps,
 * pull-to-refresh, search and clear buttons, and scrolling to the end) go to a
 * DiscoverCategoryPresenter. The presenter drives the screen back through ViewCallbacks, which
 * sets lists, titles and visibility flags. The presenter is built from the chat core repositories
 * and the categoryId in the fragment's init data. Grid sizes are read from resources in
 * onViewCreated, and setRooms uses them to decide whether to fetch another page before the user
 * scrolls.
 */
package com.belvinor.chat.presentation.ui.discover.category

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import catalog.Languages.LanguageItem
import chatmodule.createAnalyticsTracker
import chatmodule.createCategoryRepository
import chatmodule.createConfigRepository
import chatmodule.createUserRepository
import chatmodule.getPreferences
import chatroom.ChatRoom
import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.databinding.DiscoverCategoryFragmentBinding
import com.belvinor.chat.presentation.widget.EndlessScrollListener
import com.belvinor.chat.uicommon.BaseFragment2
import com.belvinor.chat.uicommon.bind
import com.belvinor.chat.uicommon.bindList
import com.belvinor.chat.uicommon.chatCoreModule
import component.DiscoverCategoryComponent
import decoration.FilterSpacingDecoration
import decoration.GridSpacingDecoration
import discoverfilter.FilterItem
import ids.UserId
import listitem.ListItem
import provider.ResourceProvider
import screen.ScreenUtils
import screen.dpToPx
import uikit.AdapterDelegates
import uikit.setInitData
import java.io.Serializable

class DiscoverCategoryFragment : BaseFragment2<DiscoverCategoryComponent>() {

    /**
     * The category id and title passed as the fragment's init data; updateInitializeInfo replaces
     * them when the presenter moves to another category.
     */
    data class InitializeInfo(val categoryId: Int, val name: String) : Serializable

    private val binding by viewBinding<DiscoverCategoryFragmentBinding>()
    private var filterAdapter: FilterAdapter? = null
    private var roomAdapter: RoomAdapter? = null

    /**
     * createPresenter reads the init data and calls requireContext, so the presenter can only be
     * built while the fragment is attached and has its init data.
     */
    private val presenter by presenter { createPresenter() }
    /**
     * The 6dp gap in pixels; it is both an inset passed to the grid decoration and a term in the
     * height estimate in setRooms.
     */
    private val spacing = dpToPx(6f)
    /**
     * These grid measurements stay 0 until onViewCreated fills them from resources; the estimate
     * in setRooms reads them.
     */
    private var gridSpacing: Int = 0
    private var gridPaddingHorizontal: Int = 0
    private var availableWidth: Int = 0
    private var spanCount: Int = 0
    private var roomCardHeight: Int = 0
    /**
     * The listener's onLoadMore passes -1 as the index, while setRooms passes the index the
     * presenter gave it.
     */
    private val scrollListener: EndlessScrollListener =
        object : EndlessScrollListener(0) {
            override fun onLoadMore() {
                presenter.loadNextRooms(-1)
            }
        }

    override fun getToolbarLayoutResId() = R.id.toolbar_layout

    /**
     * The content, loading, error and empty layouts are given as 0; ViewCallbacks shows and hides
     * loadingOverlay, emptyList and error directly instead.
     */
    override fun getContentLayoutResId(): Int = 0

    override fun getLoadingLayoutResId() = 0

    override fun getErrorLayoutResId() = 0

    override fun getEmptyLayoutResId() = 0

    override fun createAdapterDelegates(): AdapterDelegates =
        AdapterDelegates(
            super.createAdapterDelegates(),
            presenter,
        )

    /**
     * The presenter is told about the back press first, then the base class decides whether it was
     * consumed; onBackPressedDispatch below does the same.
     */
    override fun onBackPressed(): Boolean {
        presenter.onBackPressed()
        return super.onBackPressed()
    }

    /**
     * Clearing roomAdapter makes any later setRooms from the presenter a no-op through the safe
     * call, since the adapter belonged to the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        roomAdapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            // The toolbar starts with the name from init data; the presenter can change it later
            // through setupToolbarTitle.
            val info = getInitData<InitializeInfo>()

            binding.toolbar.toolbarTitle.text = info.name

            filterAdapter = FilterAdapter(object : FilterAdapter.Callbacks {
                override fun onFilterClick(filter: FilterItem) {
                    presenter.loadRoomsByFilter(filter)
                }
            })
            filterList.adapter = filterAdapter
            filterList.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            // The same dimension is used as the gap on all four sides of each filter chip.
            resources.getDimension(R.dimen.discover_bubble_filter_gap).toInt().let { gap ->
                filterList.addItemDecoration(FilterSpacingDecoration(gap, gap, gap, gap, true))
            }

            roomAdapter = RoomAdapter(object : RoomAdapter.Callbacks {
                override fun onRoomClick(room: ChatRoom) {
                    presenter.onRoomClick(room)
                }

                override fun onSeekRefresh() {
                    presenter.onSeekRefresh()
                }

                override fun onLanguageClick(language: LanguageItem) {
                    presenter.onLanguageClick(language)
                }

                override fun onUserClick(userID: UserId) {
                    presenter.onUserClick(userID)
                }

                override fun onLoadRegistrationClick(roomId: UserId) {
                    presenter.onLoadRegistrationClick(roomId)
                }
            })
            rooms.adapter = roomAdapter

            // The span count comes from resources, so it can differ by configuration; the row
            // count in setRooms depends on it.
            spanCount = resources.getInteger(R.integer.discover_room_grid_span_count)

            rooms.layoutManager = GridLayoutManager(context, spanCount)

            gridSpacing = resources.getDimension(R.dimen.discover_category_room_grid_space_between_items).toInt()
            gridPaddingHorizontal =
                resources.getDimension(R.dimen.discover_category_room_grid_padding_horizontal).toInt()

            rooms.addItemDecoration(
                GridSpacingDecoration(
                    gridSpacing,
                    gridSpacing,
                    gridPaddingHorizontal,
                    spacing,
                    gridPaddingHorizontal
                )
            )
            // The card height is used only in the page-fill estimate in setRooms, not to lay out
            // the cards.
            roomCardHeight = resources.getDimensionPixelSize(R.dimen.discover_room_card_height)

            availableWidth = ScreenUtils.displayWidth(requireContext())

            // With no item animator, replacing the room list redraws the grid at once, without
            // change animations.
            rooms.itemAnimator = null

            // Reaching the end of the grid calls scrollListener.onLoadMore; this is the second way
            // to load more pages, besides the screen-fill check in setRooms.
            bindList(
                { listener -> binding.rooms.addOnScrollListener(listener) },
                { listener -> binding.rooms.removeOnScrollListener(listener) },
                scrollListener
            )

            // Pulling down calls presenter.refreshRooms; the presenter stops the spinner through
            // setRefreshState.
            bind(
                { listener: SwipeRefreshLayout.OnRefreshListener -> binding.refreshLayout.setOnRefreshListener(listener) },
                SwipeRefreshLayout.OnRefreshListener { presenter.refreshRooms() }
            )

            refreshLayout.setColorSchemeResources(
                R.color.accent_2a,
                R.color.accent_2a,
                R.color.accent_2a
            )

            bind(
                { listener: View.OnClickListener -> binding.toolbar.searchButton.setOnClickListener(listener) },
                View.OnClickListener { presenter.onSearchClicked() }
            )
            bind(
                { listener: View.OnClickListener -> binding.toolbar.clearButton.setOnClickListener(listener) },
                View.OnClickListener { presenter.onClearClicked() }
            )
        }
    }

    private fun createPresenter() = DiscoverCategoryPresenter(
        chatCoreModule.createCategoryRepository(),
        chatCoreModule.createConfigRepository(),
        chatCoreModule.createUserRepository(),
        chatCoreModule.createAnalyticsTracker(),
        chatCoreModule.getPreferences(),
        ResourceProvider(requireContext()),
        getInitData<InitializeInfo>().categoryId,
        ViewCallbacks(),
    )

    override fun onBackPressedDispatch(): Boolean {
        presenter.onBackPressed()
        return super.onBackPressedDispatch()
    }

    /**
     * Maps each presenter command onto a view of the binding, or onto the adapters, which may be
     * null after the view is destroyed.
     */
    private inner class ViewCallbacks : DiscoverCategoryPresenter.View {
        override fun showLoadingList(show: Boolean) {
            binding.loadingOverlay.isVisible = show
        }

        override fun showEmptyList(show: Boolean) {
            binding.emptyList.isVisible = show
        }

        override fun setRooms(
            roomList: List<ListItem>,
            index: Int,
            emphasizeRoom: Boolean,
        ) {
            // The lambda goes to the adapter together with the list; its body may scroll to the
            // top and decide whether to request the next page right away.
            roomAdapter?.setRooms(roomList, {
                // Request the next page while the whole grid still fits on the screen
                try {
                    if (emphasizeRoom) {
                        binding.rooms.scrollToPosition(0)
                    }
                    if (roomList.isNotEmpty()) {
                        // The row count rounds up. For example, 7 rooms with spanCount 2 gives 7/2
                        // = 3 plus 1 for the remainder, so 4 rows.
                        var countRow = roomList.size / spanCount
                        if (roomList.size % spanCount != 0) {
                            countRow++
                        }
                        // Continuing the example with a card height of 200, spacing 18,
                        // gridSpacing 12 and padding 16: 4*200 + 18 + 3*12 + 16 = 870px. On a
                        // 1920px-high display this is smaller, so loadNextRooms(index) is called.
                        var sizeRecyclerHeight =
                            countRow * roomCardHeight + spacing + (countRow - 1) * gridSpacing + gridPaddingHorizontal
                        // The next page is requested only when this estimate is no larger than
                        // the screen height. Otherwise loading waits for the scroll listener.
                        if (binding.rooms.resources.displayMetrics.heightPixels >= sizeRecyclerHeight) {
                            presenter.loadNextRooms(index)
                        }
                    }
                } catch (e: NullPointerException) {
                }
            })
        }

        override fun showLoadingIndicator(show: Boolean) {
            binding.progress.isVisible = show
        }

        override fun showErrorIndicator(show: Boolean) {
            binding.error.isVisible = show
        }

        /**
         * The filter row is hidden when the list is empty, and is always fully rebound rather than
         * diffed.
         */
        override fun setFilters(filterList: List<FilterItem>, isToEmphasizeRoom: Boolean) {
            binding.filterList.isVisible = filterList.isNotEmpty()

            filterAdapter?.setFilters(filterList)
            filterAdapter?.notifyDataSetChanged()

            // Only the first selected filter is scrolled into view; if none is selected,
            // indexOfFirst gives -1, takeIf drops it and nothing scrolls.
            filterList.indexOfFirst { filter -> filter.isSelected }
                .takeIf { selectedPosition -> selectedPosition > -1 }
                ?.let { selectedPosition ->
                    val centerAx = dpToPx(36f)
                    // When a room is emphasized, the selected chip jumps straight to a 36dp offset
                    // from the start; otherwise smoothScrollToPosition scrolls only as far as
                    // needed to show it.
                    if (isToEmphasizeRoom) {
                        (binding.filterList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                            selectedPosition,
                            centerAx
                        )
                    } else {
                        binding.filterList.smoothScrollToPosition(selectedPosition)
                    }
                }
        }

        override fun setupFilterButtonVisibility(visible: Boolean) {
            binding.toolbar.filterButtonLayout.isVisible = visible
        }

        override fun setupClearVisibility(visible: Boolean) {
            binding.toolbar.clearButton.isVisible = visible
        }

        override fun showFilterChangeIndicator(show: Boolean) {
            binding.toolbar.filterChangeIndicator.isVisible = show
        }

        override fun setupToolbarTitle(title: String) {
            binding.toolbar.toolbarTitle.text = title
        }

        /**
         * Stores the new category in the init data, so later getInitData calls return the new id
         * and name instead of the ones the fragment was opened with.
         */
        override fun updateInitializeInfo(categoryId: Int, name: String) {
            this@DiscoverCategoryFragment.setInitData(InitializeInfo(categoryId, name))
        }

        /**
         * Shows or hides the pull-to-refresh spinner; the presenter uses this to end the refresh
         * started in onViewCreated's listener.
         */
        override fun setRefreshState(refreshing: Boolean) {
            binding.refreshLayout.isRefreshing = refreshing
        }
    }

}
