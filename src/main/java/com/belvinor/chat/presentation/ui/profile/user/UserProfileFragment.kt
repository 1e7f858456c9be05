/*
 * Shows another user's profile as a header view with their info and action buttons, followed by a
 * grid of received gifts in one RecyclerView. The presenter is built from the DI component and the
 * route args. It gets a ViewCallbacks object to push profile, state, gifts, loading and toasts
 * back to the screen. Header button clicks reach the presenter through InfoViewListener. The
 * header view and the adapter exist only between onViewCreated and onDestroyView, and the
 * callbacks that use them go through safe calls.
 */
package com.belvinor.chat.presentation.ui.profile.user

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.ui.profile.ProfileLayoutManager
import com.belvinor.chat.uicommon.BaseFragment2
import com.belvinor.chat.uicommon.bindListener
import com.belvinor.chat.uicommon.component
import di.AppComponent
import gifting.GiftSender
import gifts.Gift
import gifts.GiftItemDecoration
import gifts.GiftsAdapter
import java.io.Serializable
import profile.ProfileModel
import profile.ProfileState
import toolbar.MenuItem
import uikit.AdapterDelegates
import uikit.InsetsHelper
import users.UserId
import utils.GridSetup
import utils.dp

class UserProfileFragment : BaseFragment2<AppComponent>() {

    /**
     * This is read from the route args on each access. When it is false, both inset overrides
     * below return 0.
     */
    private val showBadge: Boolean
        get() = args<UserProfileArgs>().showBadge

    override fun topInset(): Int {
        if (showBadge) {
            return InsetsHelper.top(this)
        }
        return 0
    }

    override fun bottomInset(): Int {
        if (showBadge) {
            return InsetsHelper.bottom(this)
        }
        return 0
    }

    private val binding by viewBinding(ViewBindingInflater)

    private val presenter by presenter(::createPresenter)

    /**
     * Both fields are set in onViewCreated and cleared in onDestroyView, so they are null whenever
     * there is no view.
     */
    private var infoView: UserProfileInfoView? = null
    private var adapter: GiftsAdapter? = null

    override fun createDelegates(): AdapterDelegates {
        return AdapterDelegates(super.createDelegates(), presenter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        infoView = null
        adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.giftsListView.setHasFixedSize(true)

        // hGap and vGap go both to GridSetup and to the item decoration, so the grid setup and the
        // item spacing use the same gaps.
        val itemSize = resources.getDimension(R.dimen.received_gift_size).toInt()
        val hGap = dp(20f)
        val vGap = dp(30f)

        val layoutManager = ProfileLayoutManager(requireContext())

        GridSetup.setup(layoutManager, binding.giftsListView, itemSize, hGap, vGap)
        binding.giftsListView.layoutManager = layoutManager

        binding.giftsListView.addItemDecoration(GiftItemDecoration(
            start = dp(24f),
            between = hGap,
            end = dp(30f),
            offset = vGap
        ))

        // The header view is handed to the adapter at construction. The fragment keeps its own
        // reference so ViewCallbacks can bind profile data and button state into it.
        infoView = UserProfileInfoView(requireContext())
        adapter = GiftsAdapter(infoView!!)
        // bindListener gets a setter rather than the adapter itself. Because the setter uses
        // adapter?., it does nothing once onDestroyView has cleared the adapter. Gift dialog
        // events are forwarded straight to the presenter.
        bindListener({ adapter?.listener = it }, object : GiftsAdapter.GiftCallbacks {
            override fun onGiftDialogDismissed() {
                presenter.onGiftDialogDismissed()
            }

            override fun onGiftChosen(gift: Gift) {
                presenter.onGiftChosen(gift)
            }
        })

        binding.giftsListView.adapter = adapter
        // This must come after the adapter is created, since the span lookup takes the adapter's
        // spanCount.
        layoutManager.installSpanSizeLookup(adapter!!.spanCount)

        infoView?.listener = InfoViewListener()
    }

    override fun menuItems(): List<MenuItem> {
        return presenter.buildMenu()
    }

    private fun createPresenter(): UserProfilePresenter {
        // userID comes from the same args as showBadge. ViewCallbacks is how the presenter reaches
        // this fragment's views.
        return UserProfilePresenter(
            profileInteractor = component.profileInteractor(),
            configRepo = component.configRepository(),
            analytics = component.analytics(),
            navigator = component.navigator(),
            accountRepository = component.accountRepository(),
            appSettings = component.appSettings(),
            chatPrefs = component.chatPreferences(),
            view = ViewCallbacks(),
            userID = args<UserProfileArgs>().userID
        )
    }

    /**
     * It is Serializable so it can be stored in a Bundle and read back by args<UserProfileArgs>().
     */
    class UserProfileArgs(
        val userID: UserId,
        val showBadge: Boolean
    ) : Serializable

    private inner class ViewCallbacks : UserProfilePresenter.View {
        override fun showProfile(model: ProfileModel) {
            infoView?.bindProfile(model)
        }

        override fun showState(state: ProfileState) {
            infoView?.updateButtons(state)
        }

        /**
         * userName is set before setGifts so the adapter already has it when the new items are
         * bound.
         */
        override fun showGifts(gifts: List<Gift>, userName: String) {
            adapter?.userName = userName
            adapter?.setGifts(gifts)
        }

        override fun sendGift(userId: UserId, free: Boolean) {
            // A new GiftSender is built for each send. requireContext throws if the fragment has
            // no context, unlike showToast, which checks first.
            GiftSender(requireContext(), component.contactService(), component.bootstrap()).send(userId, free)
        }

        /**
         * If the fragment has no context, no toast is shown.
         */
        override fun showToast(message: Int) {
            context?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
        }

        override fun showLoading(loading: Boolean) {
            binding.userProfileProgress.isVisible = loading
        }
    }

    /**
     * Add-contact and follow both call follow, and remove-contact and unfollow both call unfollow.
     * The presenter therefore receives no difference between each pair.
     */
    private inner class InfoViewListener : UserProfileInfoView.Listener {
        override fun onAddContactClick() {
            presenter.follow()
        }

        override fun onLeaveClick() {
            presenter.leave()
        }

        override fun onJoinClick() {
            presenter.join()
        }

        override fun onFollowClick() {
            presenter.follow()
        }

        override fun onUnfollowClick() {
            presenter.unfollow()
        }

        override fun onRemoveContactClick() {
            presenter.unfollow()
        }

        override fun onOpenChatClick() {
            presenter.openChat()
        }
    }
}
