/*
 * Shows either the visible or the blocked contact list, as chosen by the fragment argument, and
 * lets the user select several contacts to remove them. Row clicks and long clicks go to the
 * presenter. The presenter calls back through ContactListListener to redraw rows, open or close
 * the contextual action mode and set its title. listType must be read in createDelegate before the
 * presenter or adapter is first used, since both take their configuration from it.
 */
package com.belvinor.chat.presentation.ui.contacts.additional

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.LinearLayoutManager
import app.AppComponent
import com.belvinor.chat.presentation.R
import com.belvinor.chat.uicommon.BaseFragment
import com.belvinor.chat.uicommon.FragmentComponents
import core.AdapterDelegate
import core.AdapterDelegates
import data.ListItem
import databinding.UserListFragmentBinding
import model.AdditionalContactItem
import model.AdditionalListType
import recycler.ItemAdapter
import recycler.ItemBinder
import recycler.ItemFinder

class AdditionalContactListFragment : BaseFragment<AppComponent>(), AdditionalContactListContract.View {

    /**
     * Holds the open contextual action bar, or null when none is shown; startActionMode and
     * finishActionMode keep it in step with the presenter's selection.
     */
    private var actionMode: ActionMode? = null

    /**
     * Stays VISIBLE until createDelegate replaces it with the fragment argument.
     */
    private var listType = AdditionalListType.VISIBLE

    private val presenter by bindPresenter {
        AdditionalContactListPresenter(
            (FragmentComponents.component(this) as AppComponent).configRepository(),
            (FragmentComponents.component(this) as AppComponent).contactRepository(),
            (FragmentComponents.component(this) as AppComponent).appSettings(),
            (FragmentComponents.component(this) as AppComponent).chatPreferences(),
            ContactListListener(),
            listType
        )
    }

    /**
     * Registers one row binder, using the blocked or visible row layout for the current listType;
     * because it is lazy, that choice is fixed at first use.
     */
    private val adapter by lazy {
        val adapter = ItemAdapter()
        when (listType) {
            AdditionalListType.BLOCKED -> adapter.addBinder(inflateListItem(R.layout.blocked_user_list_item))
            AdditionalListType.VISIBLE -> adapter.addBinder(inflateListItem(R.layout.visible_user_list_item))
        }
        adapter
    }

    // Inflates the binding through its generated static inflate method, looked up by name
    private val binding: UserListFragmentBinding by viewBinding { layoutInflater: LayoutInflater, group: ViewGroup? ->
        try {
            UserListFragmentBinding::class.java
                .getMethod("d", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, layoutInflater, group, false) as UserListFragmentBinding
        } catch (e: Exception) {
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }

    /**
     * Binds each AdditionalContactItem row: the name text, the container's selected look, and
     * click handlers that forward the item to the presenter.
     */
    private fun inflateListItem(layout: Int) =
        ItemBinder<AdditionalContactItem, ItemFinder>(layout, AdditionalContactItem::class.java, { item, finder, _ ->
            finder.withView(R.id.contact_name) { view: TextView -> view.text = item.raw.displayName }
                .withView(R.id.container) { view: SelectableLinearLayout ->
                    view.isSelected = item.isSelected
                    view.setOnClickListener { presenter.onItemClick(item) }
                    // Returning true consumes the long press, so the same press does not also fire
                    // the click handler.
                    view.setOnLongClickListener {
                        presenter.onItemLongClick(item)
                        true
                    }
                }
        }, 0)

    private fun createActionModeCallback(): ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.visibility_menu, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Returning false tells the framework the menu was not changed, so the invalidate call
            // on the remove path leaves the inflated menu as it is.
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return when (item.itemId) {
                R.id.remove -> {
                    // Removal runs before finish, so any destroy callback that finish triggers
                    // reaches clearSelection only after the presenter has handled the selected
                    // items.
                    presenter.removeSelected()
                    mode.invalidate()
                    mode.finish()
                    true
                }
                else -> false
            }
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // The selection is cleared only when the field still holds a mode; the field is then
            // reset so a later startActionMode can open a new one.
            if (actionMode != null) presenter.clearSelection()
            actionMode = null
        }
    }

    override fun onHostEvent() {
        presenter.onHostEvent()
    }

    override fun onDestroyView() {
        // Closing the mode here keeps the contextual bar from outliving the list it acts on.
        actionMode?.finish()
        super.onDestroyView()
    }

    override fun createDelegate(): AdapterDelegate {
        // listType must be set before presenter is referenced on the next line and before the lazy
        // adapter is first used, since both build from it.
        listType = readArgument() as AdditionalListType
        return AdapterDelegates(arrayOf<AdapterDelegate>(presenter, super.createDelegate()))
    }

    override fun onStart() {
        super.onStart()
        setToolbarTitle(
            if (listType == AdditionalListType.VISIBLE) R.string.dlg_visible_list else R.string.dlg_blocked_list
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.users.layoutManager = LinearLayoutManager(requireContext())
        binding.users.adapter = adapter
    }

    override fun provideListItems(): List<ListItem> {
        return presenter.listItems()
    }

    inner class ContactListListener : AdditionalContactListPresenter.Listener {
        override fun showUsers(userList: List<AdditionalContactItem>) {
            // Items are replaced first and refresh is called afterwards, so the list redraws with
            // the new rows.
            adapter.setItems(userList)
            adapter.refresh()
        }

        override fun showTitle(title: String) {
            actionMode?.title = title
        }

        override fun finishActionMode() {
            actionMode?.finish()
            actionMode = null
        }

        override fun startActionMode() {
            // The null check keeps repeated long clicks from stacking a second action mode.
            if (actionMode == null) {
                actionMode = FragmentComponents.activity(this@AdditionalContactListFragment)
                    .startSupportActionMode(createActionModeCallback())
            }
        }
    }
}
