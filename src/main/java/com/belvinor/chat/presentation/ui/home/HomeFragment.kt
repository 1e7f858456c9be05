/*
 * Shows a scrolling list of sections driven by a HomePresenter, with pull-to-refresh, an error
 * view and a progress view. The presenter is built lazily from the app component and talks back
 * through HomeFragmentViewBridge, which pushes list items into the adapter and switches the error,
 * progress and refresh indicators. Input flows the other way: the adapter's listener, a scroll
 * listener and a refresh listener forward clicks, visible ranges and refresh requests to the
 * presenter. The adapter exists only between onViewCreated and onDestroyView, so list updates
 * arriving outside that window change nothing.
 */
package com.belvinor.chat.presentation.ui.home

import E7.ListItem
import Eg.AppComponent
import Hf.LanguageSource
import Hf.SectionType
import Mg.SectionState
import Sg.HomeFragmentBinding
import Td.SectionId
import Zi.AdapterDelegates
import Zi.FragmentDelegate
import Zi.FragmentViewInflater
import com.belvinor.chat.presentation.R
import com.belvinor.chat.uicommon.BaseFragment2
import com.belvinor.chat.uicommon.views.StatusBarView
import mg.UserId
import sh.FilterType
import sh.Section
import sh.SectionAdapter
import sh.SectionFilter
import sh.SectionStateFactory
import th.ItemAction
import qh.RoomInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

open class HomeFragment : BaseFragment2<AppComponent>(), FragmentDelegate<AppComponent> {
    /**
     * The binding is produced by HomeFragmentBindingInflater through the viewBinding delegate.
     */
    private val binding by viewBinding(HomeFragmentBindingInflater)

    /**
     * Built on first access, so the app component is queried for dependencies only when something
     * first reads the presenter, such as getPlugins.
     */
    private val presenter by lazyPresenter { createPresenter() }

    /**
     * Nullable because it is created in onViewCreated and cleared in onDestroyView; the bridge
     * reaches it with a safe call.
     */
    private var adapter: SectionAdapter? = null

    override fun getTitleResId(): Int {
        return 0
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun getMenuResId(): Int {
        return 0
    }

    /**
     * Reading the plugins includes the presenter, which forces the lazy presenter to be built at
     * that point.
     */
    override fun getPlugins() = AdapterDelegates(
        super.getPlugins(),
        presenter,
    )

    override fun getEmptyStateResId(): Int = 0

    /**
     * Lets FragmentViewInflater do the inflation but returns null, so no StatusBarView is handed
     * back to the base class.
     */
    override fun createStatusBar(inflater: LayoutInflater, stub: ViewGroup): StatusBarView? {
        FragmentViewInflater.createStatusBar(this, inflater, stub)
        return null
    }

    override fun inflateStub(inflater: LayoutInflater, stub: ViewStub) {
        FragmentViewInflater.inflateStub(this, inflater, stub)
    }

    override fun inflateStubContent(inflater: LayoutInflater, stub: ViewStub) {
        FragmentViewInflater.inflateStubContent(this, inflater, stub)
    }

    override fun getLoadingResId(): Int = 0

    override fun isStatusBarVisible(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference means the next onViewCreated starts with a fresh adapter instead
        // of keeping the one from the destroyed view.
        adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each callback maps onto a single presenter method, except the two filter callbacks and
        // the language callback, which call no presenter method.
        adapter = SectionAdapter(
            object : SectionAdapter.SectionListener {
                override fun onSectionClicked(section: Section) {
                    presenter.selectSection(section)
                }

                override fun onSectionTypeClicked(sectionType: SectionType) {
                    presenter.changeSectionType(sectionType)
                }

                override fun onUserClicked(userID: UserId) {
                    presenter.openUserProfile(userID)
                }

                override fun onRoomClicked(room: RoomInfo) {
                    presenter.openRoom(room)
                }

                override fun onActionClicked(action: ItemAction) {
                    presenter.performAction(action)
                }

                override fun onItemClick(id: SectionId) {
                    presenter.onItemClick(id)
                }

                override fun bindItem(id: SectionId, container: ViewGroup, onStateChanged: (SectionState) -> Unit) {
                    // The presenter receives the item's container and its state callback, so it
                    // decides how that item is bound and when its state changes.
                    presenter.bindItem(id, container, onStateChanged)
                }

                override fun onSectionFilterChanged(filter: SectionFilter) {
                    // Not used in Home
                }

                override fun onLoadMore() {
                    presenter.loadMore()
                }

                override fun onLanguageChanged(language: LanguageSource.Language) {
                    presenter::javaClass
                }

                override fun onFilterChanged(filter: FilterType) {
                    // Not used in Home
                }

                override fun onRetry() {
                    presenter.onRetry()
                }

                override fun onRoomIdClicked(roomId: UserId) {
                    presenter.openRoomById(roomId)
                }
            }
        )

        binding.recyclerView.setAdapter(adapter)
        binding.recyclerView.setLayoutManager(LinearLayoutManager(getContext()))

        // Both the add and the remove lambdas are given, so the base class can detach the scroll
        // listener as well as attach it.
        registerListener({ binding.recyclerView.addOnScrollListener(it) }, { binding.recyclerView.removeOnScrollListener(it) }, object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The layout manager is set to a LinearLayoutManager just above, so this early
                // return is only a guard.
                val llm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val firstVisible = llm.B2()
                val lastVisible = llm.E2()
                // The presenter hears about a range only when neither value equals NO_POSITION
                // (-1).
                if (firstVisible != RecyclerView.NO_POSITION && lastVisible != RecyclerView.NO_POSITION) {
                    presenter.onVisibleRangeChanged(firstVisible, lastVisible)
                }
            }
        })

        // A swipe asks the presenter to reload; the presenter then drives the spinner through
        // setRefreshing on the bridge.
        bindListener({ binding.swipeRefresh.setOnRefreshListener(it) }, SwipeRefreshLayout.OnRefreshListener {
            presenter.onRefresh()
        })

        // Passing the same color three times makes every step of the spinner animation use that
        // one color.
        binding.swipeRefresh.setColorSchemeResources(R.color.accent_2a, R.color.accent_2a, R.color.accent_2a)
    }

    /**
     * Every repository and store comes from the app component; the section state factory also
     * needs requireContext, which throws if the fragment is not attached when the presenter is
     * first built.
     */
    private fun createPresenter(): HomePresenter {
        return HomePresenter(
            filterStore = appComponent().filterStore(),
            eventRepository = appComponent().eventRepository(),
            chatRepository = appComponent().chatRepository(),
            roomRepository = appComponent().roomRepository(),
            configRepository = appComponent().configRepository(),
            statusRepository = appComponent().statusRepository(),
            bootstrapRepository = appComponent().bootstrapRepository(),
            mediaRepository = appComponent().mediaRepository(),
            preferences = appComponent().chatPreferences(),
            sectionStateFactory = SectionStateFactory(appComponent().appSettings(), requireContext()),
            view = HomeFragmentViewBridge()
        )
    }

    /**
     * An inner class so it can reach the fragment's adapter and binding while the presenter sees
     * only the HomePresenterView interface.
     */
    inner class HomeFragmentViewBridge : HomePresenter.HomePresenterView {
        override fun setSections(sections: List<ListItem>) {
            adapter?.setItems(sections)
        }

        override fun setErrorVisible(visible: Boolean) {
            // GONE rather than INVISIBLE, so a hidden view takes no layout space.
            binding.error.setVisibility(if (visible) View.VISIBLE else View.GONE)
        }

        override fun setRefreshing(refreshing: Boolean) {
            binding.swipeRefresh.isRefreshing = refreshing
        }

        override fun setProgressVisible(visible: Boolean) {
            binding.progress.setVisibility(if (visible) View.VISIBLE else View.GONE)
        }
    }
}

/**
 * Builds the binding by calling the static method named "d" on HomeFragmentBinding through
 * reflection, passing the inflater, the parent and false so the view is not attached to the parent
 * here. Any failure in the lookup or the call is rethrown as a RuntimeException carrying the
 * original cause.
 */
private object HomeFragmentBindingInflater : Function2<LayoutInflater, ViewGroup?, HomeFragmentBinding> {
    override fun invoke(layoutInflater: LayoutInflater, parent: ViewGroup?) =
        run {
            try {
                @Suppress("UNCHECKED_CAST")
                HomeFragmentBinding::class.java.getMethod("d", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
                    .invoke(null, layoutInflater, parent, false) as HomeFragmentBinding
            } catch (e: Exception) {
                throw RuntimeException("The ViewBinding inflate function has been changed.", e)
            }
        }
}
