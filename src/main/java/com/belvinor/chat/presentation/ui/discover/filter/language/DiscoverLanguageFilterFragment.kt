/*
 * Shows a language filter screen as a dialog, with a single list of language options. The fragment
 * builds a DiscoverLanguageFilterPresenter from the injected component and gives it a
 * FilterItemsListener, through which the presenter replaces the items of the
 * LanguageFilterAdapter. Each option the user picks goes straight to the presenter. The toolbar
 * navigation icon is the only wired control. The adapter exists only between onViewCreated and
 * onDestroyView, and list updates outside that span are ignored.
 */
package com.belvinor.chat.presentation.ui.discover.filter.language

import databinding.DiscoverLanguageFilterFragmentBinding
import delegate.AdapterDelegates
import dialogs.setSize
import discovery.FilterOption
import injection.ChatComponent
import languages.LanguageFilterSettings
import module.chatPreferences
import module.resources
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

class DiscoverLanguageFilterFragment : BaseFragment<ChatComponent>() {

    /**
     * The method is found by reflection with the signature (LayoutInflater, ViewGroup, boolean)
     * and called with attachToParent false. Any failure is rethrown as a RuntimeException that
     * keeps the cause.
     */
    private val binding by viewBinding { layoutInflater, group ->
        // The binding is inflated through its static inflate method, looked up by name
        try {
            DiscoverLanguageFilterFragmentBinding::class.java
                .getMethod("d", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, layoutInflater, group, false) as DiscoverLanguageFilterFragmentBinding
        } catch (e: Exception) {
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }

    private val presenter by providePresenter { createPresenter() }

    /**
     * It is nullable because it only exists while the view does, and FilterItemsListener reaches
     * it through a safe call.
     */
    private var adapter: LanguageFilterAdapter? = null


    /**
     * Unlike the discovery filter presenter, this one takes no sorting provider or limit, only
     * resources, language settings, preferences and the items view.
     */
    private fun createPresenter(): DiscoverLanguageFilterPresenter {
        return DiscoverLanguageFilterPresenter(
            resources = component.resources,
            settings = LanguageFilterSettings(component.appSettings),
            preferences = component.chatPreferences,
            itemsView = FilterItemsListener())
    }

    /**
     * The presenter handles back presses, and the press is always reported as handled.
     */
    override fun onBackPressed(): Boolean {
        presenter.onBackPressed()
        return true
    }

    /**
     * Here the presenter's dismissal call takes no argument, and it runs before the superclass
     * handles the cancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        presenter.onDismissed()
        super.onCancel(dialog)
    }

    /**
     * On tablets the dialog is resized on each resume to the dialog dimensions, truncated to whole
     * pixels.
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
     * Clearing the adapter turns item updates that arrive after the view is destroyed into no-ops.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
    }

    override val toolbarLayoutResId: Int
        get() = R.id.toolbar_layout

    /**
     * 0 is not a valid Android resource id, so no menu, title, navigation icon or layout resource
     * is given here.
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
     * Each read builds a new AdapterDelegates around the presenter.
     */
    override val buttons: AdapterDelegates
        get() = AdapterDelegates(null, presenter)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The action text only shows the language label, because no click listener is attached to
        // it here.
        binding.toolbarLayout.actionText.setText(R.string.language)
        binding.toolbarLayout.toolbar.setNavigationIcon(UCResources.drawable.ic_navigation_back)

        // Only option changes are forwarded, and this adapter's listener has no done event.
        adapter = LanguageFilterAdapter(object: LanguageFilterAdapter.Listener {
            override fun onFilterChanged(filterValue: FilterOption) {
                presenter.onFilterSelected(filterValue)
            }
        })
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context)

        // The navigation icon is the only exit, and it calls onDoneClicked rather than a close
        // method.
        setupToolbar(
            setActionListener = ::setNavigationListener,
            actionListener = ::onNavigationClicked)
    }

    private fun setNavigationListener(listener: View.OnClickListener) {
        binding.toolbarLayout.toolbar.setNavigationOnClickListener(listener)
    }

    private fun onNavigationClicked(view: View) {
        presenter.onDoneClicked()
    }

    /**
     * The presenter calls this to swap the list, and the call does nothing once onDestroyView has
     * cleared the adapter.
     */
    inner class FilterItemsListener : DiscoverLanguageFilterPresenter.ItemsView {

        override fun onItemsChanged(itemList: List<ListItem>) {
            adapter?.setItems(itemList)
        }

    }
}
