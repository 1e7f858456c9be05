/*
 * Shows a discovery filter screen as a dialog and lets the user pick filters and sorting. The
 * fragment builds a DiscoverFilterPresenter from the injected component, and passes it an
 * ItemsListener, through which the presenter pushes list items into the FilterAdapter. The
 * adapter, the toolbar action text and the navigation icon each send the user's choices back to
 * the presenter. The adapter exists only between onViewCreated and onDestroyView, so list updates
 * outside that span are dropped.
 */
package com.belvinor.chat.presentation.ui.discover.filter

import databinding.DiscoverFilterFragmentBinding
import delegate.AdapterDelegates
import dialogs.setSize
import discovery.DiscoverFilter
import discovery.DiscoverFilterSettings
import discovery.FilterOption
import injection.ChatComponent
import module.chatPreferences
import module.resources
import module.sortingProvider
import recycler.ListItem
import screen.ScreenUtils

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.belvinor.chat.presentation.R
import com.belvinor.chat.uicommon.BaseFragment
import com.belvinor.chat.uicommon.component
import com.belvinor.chat.uicommon.setupToolbar
import com.belvinor.chat.uicommon.R as UCResources

class DiscoverFilterFragment : BaseFragment<ChatComponent>() {

    /**
     * The method is found by reflection with the signature (LayoutInflater, ViewGroup, boolean)
     * and called with attachToParent false. Any failure, including a missing method or a result of
     * the wrong type, is rethrown as a RuntimeException that keeps the cause.
     */
    private val binding by viewBinding { layoutInflater, group ->
        // The binding is inflated through its static inflate method, looked up by name
        try {
            DiscoverFilterFragmentBinding::class.java
                .getMethod("d", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, layoutInflater, group, false) as DiscoverFilterFragmentBinding
        } catch (e: Exception) {
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }

    private val presenter by providePresenter { createPresenter() }

    /**
     * It is nullable because it only lives between onViewCreated and onDestroyView, and
     * ItemsListener writes into it through a safe call.
     */
    private var adapter: FilterAdapter? = null


    /**
     * ItemsListener is handed in as the presenter's items view, so the presenter's list updates
     * reach this fragment's adapter.
     */
    private fun createPresenter(): DiscoverFilterPresenter {
        return DiscoverFilterPresenter(
            resources = component.resources,
            sortingProvider = component.sortingProvider,
            preferences = component.chatPreferences,
            settings = DiscoverFilterSettings(component.appSettings),
            limit = limit as Int,
            itemsView = ItemsListener())
    }

    /**
     * Back presses go to the presenter, and the method reports them as handled whatever the
     * presenter does with them.
     */
    override fun onBackPressed(): Boolean {
        presenter.onBackPressed()
        return true
    }

    /**
     * Tells the presenter the dialog was cancelled before the superclass handles the cancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        presenter.onDismissed(false)
        super.onCancel(dialog)
    }

    /**
     * On tablets the dialog is resized on every resume to the dialog_width and dialog_height
     * dimensions, which toInt truncates to whole pixels.
     */
    override fun onResume() {
        super.onResume()
        if (ScreenUtils.isTablet(requireContext())) {
            dialog.setSize(
                width = resources.getDimension(R.dimen.dialog_width).toInt(),
                height = resources.getDimension(R.dimen.dialog_height).toInt()
            )
        }
    }

    /**
     * With the adapter dropped, item updates that arrive after the view is gone become no-ops
     * instead of writes to a detached list.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
    }

    override val toolbarLayoutResId: Int
        get() = R.id.toolbar_layout

    /**
     * 0 is not a valid Android resource id, so no menu, title, navigation icon or layout resource
     * is supplied here.
     */
    override val menuResId: Int
        get() = 0

    override val titleResId: Int
        get() = 0

    override val navigationIconResId: Int
        get() = 0

    override val layoutResId: Int
        get() = 0

    /**
     * A new AdapterDelegates wrapping the presenter is built on each read.
     */
    override val buttons: AdapterDelegates
        get() = AdapterDelegates(null, presenter)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbarLayout.toolbar.setNavigationIcon(UCResources.drawable.ic_navigation_back)

        // Adapter events map one to one onto presenter calls, so the adapter's done event and the
        // toolbar action text both end in onDoneClicked.
        adapter = FilterAdapter(object: FilterAdapter.Listener {
            override fun onFilterChanged(filter: DiscoverFilter) {
                presenter.onFilterSelected(filter)
            }

            override fun onSortingChanged(sortingValue: FilterOption) {
                presenter.onSortingSelected(sortingValue)
            }

            override fun onDoneClicked() {
                presenter.onDoneClicked()
            }
        })
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context)

        // The first call ties the toolbar action text to onDoneClicked. The second ties the
        // navigation icon to onCloseClicked, so the screen's two toolbar exits reach different
        // presenter methods.
        setupToolbar(
            setActionListener = ::setActionListener,
            actionListener = ::onActionClicked)
        setupToolbar(
            setActionListener = ::setNavigationListener,
            actionListener = ::onNavigationClicked)
    }

    private fun setActionListener(listener: View.OnClickListener) {
        binding.toolbarLayout.actionText.setOnClickListener(listener)
    }

    private fun onActionClicked(view: View) {
        presenter.onDoneClicked()
    }

    private fun setNavigationListener(listener: View.OnClickListener) {
        binding.toolbarLayout.toolbar.setNavigationOnClickListener(listener)
    }

    private fun onNavigationClicked(view: View) {
        presenter.onCloseClicked()
    }

    inner class ItemsListener : DiscoverFilterPresenter.ItemsView {

        override fun onItemsChanged(itemList: List<ListItem>) {
            adapter?.setItems(itemList)
        }
    }
}
