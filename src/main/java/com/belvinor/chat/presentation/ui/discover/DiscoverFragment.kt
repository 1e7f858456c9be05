/*
 * Builds the discover screen by wiring a DiscoverPresenter, built from app component dependencies,
 * to a RecyclerView of sections. The adapter's listener forwards user actions to the presenter,
 * and scrolling reports the visible item range. Pulling to refresh calls presenter.refresh. In
 * return, the presenter drives the screen through PresenterView, which toggles the progress,
 * error, refresh and overlay widgets and pushes section items into the adapter. The adapter exists
 * only between onViewCreated and onDestroyView, so section updates arriving outside that window
 * are ignored by the null-safe call in setSections.
 */
package com.belvinor.chat.presentation.ui.discover

import ads.AdItem
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import chats.ChatId
import com.belvinor.chat.presentation.R
import com.belvinor.chat.uicommon.BaseFragment2
import component.AppComponent
import databinding.DiscoverFragmentBinding
import discovery.LanguageFilter
import discovery.SectionType
import identity.UserId
import list.ListItem
import loading.LoadState
import rooms.RoomItem
import sections.DiscoverFilter
import sections.Section
import sections.SectionAdapter
import sections.SectionAdapter.SectionListener
import sections.SectionFilter
import sections.SectionStateFactory
import ui.AdapterDelegates
import ui.FragmentViewInflater

open class DiscoverFragment : BaseFragment2<AppComponent>(), FragmentViewInflater<AppComponent> {

    /**
     * Inflated with attachToRoot false, so the parent is used only to resolve layout parameters
     * and the delegate decides when the view is attached.
     */
    private val binding: DiscoverFragmentBinding by viewBinding { inflater, parent ->
        DiscoverFragmentBinding.inflate(inflater, parent, false)
    }

    /**
     * The factory calls requireContext, so the presenter must first be read while the fragment is
     * attached, or it throws IllegalStateException.
     */
    private val presenter: DiscoverPresenter by createDelegate {
        DiscoverPresenter(
            appComponent.discoverRepository(),
            appComponent.configRepository(),
            appComponent.roomRepository(),
            appComponent.userRepository(),
            appComponent.bootstrapData(),
            appComponent.analytics(),
            appComponent.resourceProvider(),
            appComponent.chatPreferences(),
            SectionStateFactory(
                settings = appComponent.appSettings(),
                resources = requireContext(),
            ),
            PresenterView(),
        )
    }
    /**
     * Nullable because it is view-scoped: its listener captures this fragment and presenter, so it
     * is dropped together with the view.
     */
    private var adapter: SectionAdapter? = null

    override fun toolbarLayoutId(): Int = 0

    override fun statusBarLayoutId(): Int = 0

    /**
     * Combines the base delegates with the presenter, so the presenter also takes part in item
     * delegation.
     */
    override fun createAdapterDelegates(): AdapterDelegates =
        AdapterDelegates(super.createAdapterDelegates(), presenter)

    override fun isStatusBarEnabled(): Boolean = false

    override fun headerLayoutId(): Int = 0

    override fun isToolbarEnabled(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so no adapter outlives the view hierarchy that displayed it.
        adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter is built on each view creation, so state held only in the adapter is lost
        // when the view is recreated.
        adapter = SectionAdapter(object : SectionListener {
            override fun onChatClick(id: ChatId) {
                presenter.onChatClick(id)
            }

            override fun onFilterChanged(filter: DiscoverFilter) {
                presenter.onFilterChanged(filter)
            }

            override fun onSectionFilterChanged(filter: SectionFilter) {
                presenter.onSectionFilterChanged(filter)
            }

            override fun onSectionTypeSelected(sectionType: SectionType) {
                presenter.onSectionTypeSelected(sectionType)
            }

            override fun onRoomIdSelected(roomId: UserId) {
                presenter.onRoomIdSelected(roomId)
            }

            override fun onRoomClick(room: RoomItem) {
                presenter.onRoomClick(room)
            }

            override fun onRetry() {
                presenter.onRetry()
            }

            override fun onLoadMore() {
                presenter.onLoadMore()
            }

            override fun onAdListClicked(action: AdItem) {
            }

            override fun onUserClick(userID: UserId) {
                presenter.onUserClick(userID)
            }

            override fun onSectionClick(section: Section) {
                presenter.onSectionClick(section)
            }

            override fun onLanguageSelected(language: LanguageFilter.Language) {
                presenter.onLanguageSelected(language)
            }

            // The presenter fills the given container with chat content and reports loading
            // progress back through onStateChanged.
            override fun onBindChat(
                id: ChatId,
                container: ViewGroup,
                onStateChanged: (LoadState) -> Unit,
            ) {
                presenter.bindChat(id, container, onStateChanged)
            }
        })
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // Reports the visible item range to the presenter while scrolling
        setupList(
            { binding.recyclerView.addOnScrollListener(it) },
            { binding.recyclerView.removeOnScrollListener(it) },
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The safe cast returns early when the layout manager is not linear, so no
                    // range is reported.
                    val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    val firstPos = manager.findFirstVisibleItemPosition()
                    val lastPos = manager.findLastVisibleItemPosition()
                    // Both positions are NO_POSITION (-1) when nothing is laid out, such as on an
                    // empty list; otherwise rows 3 to 7 on screen give onVisibleItemsChanged(3,
                    // 7).
                    if (firstPos != RecyclerView.NO_POSITION && lastPos != RecyclerView.NO_POSITION) {
                        presenter.onVisibleItemsChanged(firstPos, lastPos)
                    }
                }
            },
        )
        setupRefresh(
            { binding.swipeRefresh.setOnRefreshListener(it) },
            SwipeRefreshLayout.OnRefreshListener { presenter.refresh() },
        )
        // The same color is passed three times, so the spinner keeps one color through its whole
        // animation cycle.
        binding.swipeRefresh.setColorSchemeResources(
            R.color.accent_2a,
            R.color.accent_2a,
            R.color.accent_2a,
        )
    }

    override fun footerLayoutId(): Int = 0

    private inner class PresenterView : DiscoverPresenter.View {

        override fun setProgressVisible(visible: Boolean) {
            // isVisible switches between VISIBLE and GONE, so hidden widgets take no layout space.
            binding.progress.isVisible = visible
        }

        override fun setErrorVisible(visible: Boolean) {
            binding.error.isVisible = visible
        }

        override fun setRefreshing(refreshing: Boolean) {
            // The swipe gesture starts the spinner itself; the presenter must send false here to
            // stop it after refresh finishes.
            binding.swipeRefresh.isRefreshing = refreshing
        }

        override fun setLoadingOverlayVisible(visible: Boolean) {
            binding.loadingOverlay.isVisible = visible
        }

        override fun setSections(sections: List<ListItem>) {
            // Reads the adapter field at call time, so a call made after onDestroyView does
            // nothing.
            adapter?.setItems(sections)
        }
    }
}
