/*
 * Shows the current user's followers as a vertical divided list and forwards every tap and swipe
 * to MyFollowersPresenter. The presenter is created lazily with a FollowersCallback, through which
 * it pushes follower lists back into whatever adapter the fragment currently holds. The adapter
 * exists only from onViewCreated to onDestroyView, so lists pushed outside that window are
 * dropped. A single swipe callback is handed to bindToViewLifecycle together with attach and
 * detach functions for the list.
 */
package com.belvinor.chat.presentation.ui.profile.my.followers

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.ui.contacts.ContactsAdapter
import com.belvinor.chat.presentation.widget.SwipeCallback
import com.belvinor.chat.uicommon.BaseFragment
import com.belvinor.chat.uicommon.bindToViewLifecycle
import com.belvinor.chat.uicommon.component
import core.AdapterDelegates
import databinding.MyFollowersFragmentBinding
import di.AppComponent
import graphics.DrawableLoader
import location.RoomLocation
import model.Follower
import resources.ResourceProvider
import user.UserId

class MyFollowersFragment : BaseFragment<AppComponent>() {

    private val binding: MyFollowersFragmentBinding by bindingDelegate(MyFollowersFragmentBindingInflater)

    private val presenter: MyFollowersPresenter by presenterDelegate {
        MyFollowersPresenter(component.mainRouter(), component.currentUser(), component.chatPrefs(), ResourceProvider(requireContext()), FollowersCallback())
    }

    private var adapter: ContactsAdapter? = null

    /**
     * A single instance is created per fragment and reused across view recreations; swipes reach
     * the presenter without any item position.
     */
    private val swipeCallback = object : SwipeCallback(0) {
        override fun onSwiped() {
            presenter.onSwiped()
        }
    }

    override fun getAdapters(): AdapterDelegates {
        // Adds the presenter to the delegates the base class already supplies.
        return AdapterDelegates(presenter, super.getAdapters())
    }

    override fun getToolbarId(): Int = R.id.toolbar

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the adapter with the view, so showFollowers becomes a no-op until the next
        // onViewCreated builds a new one.
        adapter = null
    }

    override fun onStart() {
        super.onStart()

        // Set on every start, so the title is restored after returning to this screen.
        showTitle(getString(R.string.followers))
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)

        adapter = ContactsAdapter(object : ContactsAdapter.Listener {

            override fun onContactClicked(userID: UserId) {
                presenter.onContactClicked(userID)
            }

            override fun onFollowClicked(userID: UserId) {
                presenter.onFollowClicked(userID)
            }

            override fun onRoomLocationClicked(roomLocation: RoomLocation) {
                presenter.onRoomLocationClicked(roomLocation)
            }

            override fun onUserClicked(userID: UserId) {
                presenter.onUserClicked(userID)
            }
        })

        binding.followersList.adapter = adapter
        binding.followersList.layoutManager = LinearLayoutManager(requireContext())
        binding.followersList.addItemDecoration(
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                // If the drawable does not load, setDrawable is skipped and the decoration keeps
                // its default divider.
                DrawableLoader.load(requireContext(), R.drawable.contact_list_divider)?.let { setDrawable(it) }
            }
        )

        bindToViewLifecycle(::attachTouchHelper, ::detachTouchHelper, swipeCallback)
    }

    private fun attachTouchHelper(it: SwipeCallback) {
        binding.followersList.t(it)
    }

    private fun detachTouchHelper(it: SwipeCallback) {
        binding.followersList.E1(it)
    }

    /**
     * Reads the fragment's adapter field at call time instead of capturing one, so the presenter's
     * single callback stays usable across view recreations.
     */
    private inner class FollowersCallback : MyFollowersPresenter.View {
        override fun showFollowers(followers: List<Follower>) {
            adapter?.setItems(followers)
        }
    }
}
