/*
 * Shows a list of room subscription options, sends list clicks to a presenter, and lets the
 * presenter drive loading, error and item display through an inner view object. The presenter is
 * built lazily from app component services plus a mapper, and is also handed to the base fragment
 * through getPlugins. onViewCreated builds the adapter and attaches it to the list. The presenter
 * then pushes items into that adapter through showItems, and onDestroyView detaches it again.
 */
package com.belvinor.chat.presentation.ui.marketplace.inapp.roomsubscription

import Eg.AppComponent
import E7.ListItem
import Jh.RoomSubscriptionItem
import Jh.RoomSubscriptionMapper
import Sg.RoomSubscriptionFragmentBinding
import Zd.SpacingItemDecoration
import Zi.AdapterDelegates
import Zi.fragmentViewBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isGone
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvinor.chat.presentation.R
import com.belvinor.chat.uicommon.BaseFragment2
import com.belvinor.chat.uicommon.component
import ij.dpToPx

class RoomSubscriptionFragment : BaseFragment2<AppComponent>() {

    private val binding by fragmentViewBinding(this) { layoutInflater: LayoutInflater, group: ViewGroup? ->
        RoomSubscriptionFragmentBinding.inflate(layoutInflater, group, false)
    }
    private val presenter by presenterDelegate {
        RoomSubscriptionPresenter(
            component<AppComponent>(this).chatSettings(),
            component<AppComponent>(this).chatPreferences(),
            RoomSubscriptionMapper(component<AppComponent>(this).appSettings()),
            RoomSubscriptionView(),
        )
    }

    /**
     * Nullable because it exists only after onViewCreated runs; until then, showItems drops its
     * items through the safe call.
     */
    private var adapter: SubscriptionAdapter? = null

    override fun getPlugins(): AdapterDelegates {
        return AdapterDelegates(super.getPlugins(), presenter)
    }

    override fun onDestroyView() {
        // Clearing the adapter before the view goes away drops the list's reference to an adapter
        // that the fragment keeps in its own field.
        binding.roomSubscriptionsList.adapter = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Set on each start, so the title is reapplied whenever the fragment returns to the
        // foreground.
        setTitle(R.string.choose_a_room_subscription)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A new adapter is created for each view. Its listener does no work itself and forwards
        // every click straight to the presenter.
        adapter = SubscriptionAdapter(component<AppComponent>(this).appSettings(), object : SubscriptionAdapter.SubscriptionListener {
            override fun onSubscriptionClick(model: RoomSubscriptionItem) {
                presenter.onSubscriptionClick(model)
            }

            override fun onRetryClick() {
                presenter.onRetryClick()
            }

            override fun onRefreshClick() {
                presenter.onRefreshClick()
            }
        })

        binding.roomSubscriptionsList.apply {
            adapter = this@RoomSubscriptionFragment.adapter
            layoutManager = LinearLayoutManager(requireContext())
            // Passes 16 dp, converted to pixels for the screen density, as the first spacing
            // argument.
            p(SpacingItemDecoration(dpToPx(16.0f), 0))
        }
    }

    inner class RoomSubscriptionView : RoomSubscriptionPresenter.RoomSubscriptionViewContract {
        override fun setLoading(isLoading: Boolean) {
            // Inverted because isGone hides the view completely: true shows the indicator, and
            // false removes it from layout.
            binding.roomSubscriptionsLoading.isGone = !isLoading
        }

        override fun setError(isError: Boolean) {
            binding.roomSubscriptionsError.isGone = !isError
        }

        override fun showUnknownError() {
            Toast.makeText(requireContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show()
        }

        override fun showItems(items: List<ListItem>) {
            adapter?.setItems(items)
        }
    }
}
