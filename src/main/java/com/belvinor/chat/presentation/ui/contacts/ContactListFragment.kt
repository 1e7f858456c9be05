/*
 * Shows the contact list and hands all decisions to ContactListPresenter. The presenter pushes
 * contacts, progress, the empty state and messages back through ViewCallbackImpl. Adapter taps,
 * the floating button and openChat requests go to the presenter. The adapter exists only while the
 * view does, and the presenter joins the fragment's lifecycle through lifecycleDelegates.
 */
package com.belvinor.chat.presentation.ui.contacts

import Eg.AppComponent
import Ff.RoomLocation
import Sg.ContactListFragmentBinding
import Ui.ResourceUtils
import Yh.ChatOpener
import Zi.AdapterDelegates
import Zi.FragmentDelegate
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvinor.chat.presentation.R
import com.belvinor.chat.uicommon.BaseFragment2
import com.belvinor.chat.uicommon.FragmentComponents
import dh.ResourceProvider
import k.StringResId
import kj.ContactItem
import mg.UserId

internal class ContactListFragment :
    BaseFragment2<AppComponent>(),
    ChatOpener,
    FragmentDelegate<AppComponent> {

    /**
     * Inner class, so it reads the fragment's current adapter and binding. setContacts is silently
     * dropped while adapter is null, that is, before onViewCreated or after onDestroyView.
     */
    inner class ViewCallbackImpl : ContactListPresenter.ViewCallback {
        override fun setContacts(userList: List<ContactItem>) {
            adapter?.setItems(userList)
        }

        override fun setProgressVisible(show: Boolean) {
            binding.contactListProgress.visibility = if (show) View.VISIBLE else View.GONE
        }

        override fun setEmptyViewVisible(show: Boolean) {
            binding.emptyContactListLayout.emptyContactListView.visibility = if (show) View.VISIBLE else View.GONE
        }

        override fun showMessage(@StringResId message: Int) {
            // Returns without showing anything when the fragment has no context.
            Toast.makeText(context ?: return, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Created in onViewCreated and cleared in onDestroyView, so the fragment does not hold the
     * adapter past its view.
     */
    private var adapter: ContactListAdapter? = null

    /**
     * The factory calls requireContext, so it throws if it runs while the fragment is not
     * attached.
     */
    private val contactListPresenter by presenterDelegate {
        ContactListPresenter(
            FragmentComponents.component<AppComponent>(this).configRepository,
            FragmentComponents.component<AppComponent>(this).contactsRepository,
            FragmentComponents.component<AppComponent>(this).userRepository,
            FragmentComponents.component<AppComponent>(this).chatPreferences,
            ResourceProvider(requireContext()),
            ViewCallbackImpl()
        )
    }

    // Calls the binding's static inflate method reflectively
    private val binding by viewBinding { layoutInflater: LayoutInflater, group: ViewGroup? ->
        try {
            ContactListFragmentBinding::class.java
                .getMethod("d", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, layoutInflater, group, false) as ContactListFragmentBinding
        } catch (e: Exception) {
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }

    override val hasToolbar: Boolean
        get() = false

    override val statusBarStyle: Int
        get() = 0

    override val navigationBarStyle: Int
        get() = 0

    override val toolbarStyle: Int
        get() = 0

    override val softInputMode: Int
        get() = 0

    /**
     * Together with floatingBarContainerId, this tells the base class to place a floating bar in
     * that container.
     */
    override fun usesFloatingBar(): Boolean {
        return true
    }

    override val floatingBarContainerId: Int
        get() = R.id.floating_bar_container

    /**
     * The presenter is passed alongside the base delegates, which is how it receives the
     * fragment's lifecycle callbacks.
     */
    override fun lifecycleDelegates(): AdapterDelegates {
        return AdapterDelegates(super.lifecycleDelegates(), contactListPresenter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = ContactListAdapter(
            object : ContactListAdapter.Listener {
                override fun onUserClick(userID: UserId) {
                    contactListPresenter.onContactClick(userID)
                }

                override fun onUserLongClick(userID: UserId) {
                    contactListPresenter.onContactLongClick(userID)
                }

                override fun onRoomClick(roomLocation: RoomLocation) {
                    contactListPresenter.onContactRoomClick(roomLocation)
                }

                override fun onUserActionClick(userID: UserId) {
                    contactListPresenter.onContactActionClick(userID)
                }
            }
        )

        binding.contactList.adapter = adapter
        binding.contactList.layoutManager = LinearLayoutManager(requireContext())

        binding.contactList.addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                LinearLayoutManager.VERTICAL
            ).apply {
                // The custom divider is set only when the drawable resolves; otherwise the
                // decoration keeps its default divider.
                ResourceUtils.getDrawable(requireContext(), R.drawable.contact_list_divider)
                    ?.let { setDrawable(it) }
            }
        )

        // The first lambda installs or clears the button listener, wrapping a non-null handler in
        // an OnClickListener; null removes it. The second lambda is the action: starting a chat
        // with an empty user id.
        FragmentComponents.bindFloatingButton(
            this,
            { binding.floatingActionButton.setOnClickListener(it?.let { onClick -> View.OnClickListener { clicked -> onClick(clicked) } }) },
            { contactListPresenter.startChat(UserId.empty()) }
        )
    }

    override fun openChat(userID: UserId) {
        // A ChatOpener request is wrapped in runWhenReady instead of calling the presenter at
        // once.
        runWhenReady { contactListPresenter.startChat(userID) }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the adapter built for the destroyed view; the next onViewCreated builds a new one.
        adapter = null
    }
}
