/*
 * A list of filter values is shown in a RecyclerView on a screen that can be sized as a dialog,
 * and every user action is handed to a presenter. The presenter is created with a filter
 * repository, chat preferences, the selected type id from the fragment arguments, and an inner
 * view object. It pushes the title and items back through that view object, which writes them into
 * the toolbar and the adapter. The adapter only exists between onViewCreated and onDestroyView.
 */
package com.belvinor.chat.presentation.ui.discover.filter.values

import component.AppComponent
import databinding.DiscoverFilterValueListFragmentBinding
import delegates.AdapterDelegates
import dialog.DialogSizer
import filter.FilterValue
import injection.ComponentProviders
import recycler.ListItem
import scope.PresenterScope
import screen.ScreenUtils
import com.belvinor.chat.presentation.R
import com.belvinor.chat.uicommon.BaseFragment
import com.belvinor.chat.uicommon.FragmentUtils
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager

class DiscoverFilterValueListFragment : BaseFragment<AppComponent>() {

    private val binding by viewBinding(BindingInflater)
    private val presenter by providePresenter { createPresenter() }

    private var adapter: FilterValueAdapter? = null

    override val toolbarId: Int
        get() = R.id.toolbar_layout

    override val navigationMode: Int
        get() = 0

    override val animationStyle: Int
        get() = 0

    override val dialogStyle: Int
        get() = 0

    override val cancelableMode: Int
        get() = 0

    override fun createNavigationSetup() = AdapterDelegates(
        null,
        presenter,
    )

    /**
     * Returning true marks the back press as handled here, and the presenter decides what follows.
     */
    override fun onBackPressed(): Boolean {
        presenter.onBack()
        return true
    }

    /**
     * The presenter is told of the dismissal with rejected = false before the base class handles
     * the cancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        presenter.onDismiss(rejected = false)
        super.onCancel(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the adapter releases it with the view, so onItemsChanged does nothing until a
        // new view is created.
        adapter = null
    }

    override fun onResume() {
        super.onResume()
        // The fixed size applies only on tablets. It is reapplied on every resume, and toInt
        // truncates each pixel dimension, so 540.75 becomes 540.
        if (ScreenUtils.isTablet(requireContext())) {
            DialogSizer.setSize(
                dialog,
                resources.getDimension(R.dimen.dialog_width).toInt(),
                resources.getDimension(R.dimen.dialog_height).toInt()
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbarLayout.toolbar.setNavigationIcon(com.belvinor.chat.uicommon.R.drawable.ic_navigation_back)
        // A tapped row passes its FilterValue straight to the presenter.
        adapter = FilterValueAdapter(
            object : FilterValueAdapter.Listener {
                override fun onFilterValueClick(filterValue: FilterValue) {
                    presenter.onFilterValueSelected(filterValue)
                }
            }
        )
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context)

        FragmentUtils.setupNavigation(
            this,
            { listener: View.OnClickListener -> binding.toolbarLayout.toolbar.setNavigationOnClickListener(listener) },
            View.OnClickListener { presenter.onNavigationClick() }
        )
    }

    private fun createPresenter(): DiscoverFilterValueListPresenter {
        // Both dependencies come from the component found through this fragment, and
        // selectedTypeId is read from the fragment arguments.
        return DiscoverFilterValueListPresenter(
            repository = ComponentProviders.filterRepository(FragmentUtils.component(this)),
            preferences = ComponentProviders.chatPreferences(FragmentUtils.component(this)),
            scope = PresenterScope(0),
            selectedTypeId = argument(),
            view = FilterValueListView()
        )
    }

    /**
     * The class is inner so that it can reach the current binding and adapter.
     */
    inner class FilterValueListView : DiscoverFilterValueListPresenter.PresenterView {

        override fun onTitleChanged(title: String) {
            binding.toolbarLayout.toolbarTitle.text = title
        }

        override fun onItemsChanged(itemList: List<ListItem>) {
            adapter?.setItems(itemList)
        }
    }

    private companion object {

        // Inflates the binding through its static inflate method, looked up reflectively.
        val BindingInflater = { inflater: LayoutInflater, root: ViewGroup? ->
            try {
                // The static method is looked up by name and signature, so a missing method throws
                // an exception that is rethrown wrapped in a RuntimeException.
                DiscoverFilterValueListFragmentBinding::class.java
                    .getMethod("d", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                    .invoke(null, inflater, root, false) as DiscoverFilterValueListFragmentBinding
            } catch (e: Exception) {
                throw RuntimeException("The ViewBinding inflate function has been changed.", e)
            }
        }
    }
}
