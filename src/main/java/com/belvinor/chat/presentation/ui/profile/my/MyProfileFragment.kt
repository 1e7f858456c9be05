/*
 * Builds the current user's profile screen: a MyProfileInfoView handed to a GiftsAdapter, which
 * fills one RecyclerView grid of received gifts. Three presenters drive it: one for profile,
 * subscription and rewards state, one for the avatar and one for gifts. Each reports back through
 * its own inner callbacks class, which writes into infoView, adapter or the binding. Those
 * view-bound fields are built in onViewCreated and cleared in onDestroyView, so presenter
 * callbacks must arrive only in between. Input flows the other way: header clicks, the upgrade
 * button, auth session results, prompt results and listener calls are forwarded to the matching
 * presenter method.
 */
package com.belvinor.chat.presentation.ui.profile.my

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.AppComponent
import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.ui.profile.ProfileLayoutManager
import com.belvinor.chat.presentation.widget.ActionCallback
import com.belvinor.chat.uicommon.BaseFragment2
import com.belvinor.chat.uicommon.appComponent
import com.belvinor.chat.uicommon.bindCallbacks
import com.belvinor.chat.uicommon.bindTo
import core.AdapterDelegate
import core.AdapterDelegates
import databinding.MyProfileFragmentBinding
import dialog.DialogListener
import domain.AuthError
import domain.AuthSession
import domain.ProfileItem
import gift.MyProfileGiftsPresenter
import giftlist.Gift
import giftlist.GiftSpacingDecoration
import giftlist.GiftsAdapter
import image.ImagePicker
import items.ItemsListener
import layout.LayoutListener
import media.AvatarInfo
import model.UserProfile
import prompt.PromptOption
import rewards.RewardType
import room.PublicRoomInfo
import subscription.SubscriptionLevel
import util.GridDecorator
import util.dp

class MyProfileFragment : BaseFragment2<AppComponent>(),
    DialogListener, LayoutListener, ItemsListener {

    // Inflates the binding reflectively through its static inflate method
    private val binding by viewBinding { layoutInflater, group ->
        try {
            // Looks up a public method named d that takes LayoutInflater, ViewGroup and a
            // primitive boolean. It is invoked with a null receiver, so the method must be static;
            // the container is passed with false, and the result is cast to
            // MyProfileFragmentBinding.
            MyProfileFragmentBinding::class.java
                .getMethod(
                    "d",
                    LayoutInflater::class.java,
                    ViewGroup::class.java,
                    Boolean::class.javaPrimitiveType
                )
                .invoke(null, layoutInflater, group, false) as MyProfileFragmentBinding
        } catch (e: Exception) {
            // Any failure in the lookup, access, invocation or cast is rethrown unchecked, so a
            // signature mismatch crashes the fragment instead of yielding a null binding.
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }
    /**
     * Every collaborator comes from appComponent() except two: ImagePicker, which is built on
     * requireContext() and so needs an attached fragment, and MainCallbacks.
     */
    private val myProfilePresenter by presenter {
        MyProfilePresenter(
            appComponent().userRepository(),
            appComponent().subscriptionRepository(),
            appComponent().roomRepository(),
            appComponent().progressRepository(),
            appComponent().rewardsRepository(),
            appComponent().levelRepository(),
            appComponent().authSession(),
            appComponent().appSettings(),
            appComponent().roomStateStore(),
            appComponent().chatPreferences(),
            ImagePicker(requireContext()),
            MainCallbacks()
        )
    }
    private val myAvatarPresenter by presenter {
        MyAvatarPresenter(
            appComponent().userRepository(),
            appComponent().avatarRepository(),
            appComponent().appSettings(),
            appComponent().sessionManager(),
            AvatarCallbacks()
        )
    }
    private val myProfileGiftsPresenter by presenter {
        MyProfileGiftsPresenter(
            appComponent().giftRepository(),
            appComponent().userRepository(),
            appComponent().chatPreferences(),
            GiftsCallbacks()
        )
    }
    /**
     * Nullable because they exist only between onViewCreated and onDestroyView; the callbacks
     * dereference them with !!, so a callback outside that window throws NullPointerException.
     */
    private var adapter: GiftsAdapter? = null
    private var layoutManager: ProfileLayoutManager? = null
    private var infoView: MyProfileInfoView? = null

    /**
     * Wraps the three presenters together with the set BaseFragment2 already supplies in one
     * AdapterDelegates, so whatever the base class does with this set reaches each presenter here.
     */
    override fun createPresenterSet(): AdapterDelegate {
        return AdapterDelegates(
            myProfilePresenter,
            myAvatarPresenter,
            myProfileGiftsPresenter,
            super.createPresenterSet()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tells RecyclerView that adapter changes do not alter the list's own size, so it can skip
        // a full relayout on item updates.
        binding.giftsListView.setHasFixedSize(true)

        // GridDecorator receives the gift cell size from R.dimen.received_gift_size, truncated to
        // Int, and only the top and bottom spacings; left and right are used only by
        // GiftSpacingDecoration below.
        layoutManager = ProfileLayoutManager(requireContext()).also {
            GridDecorator.attach(
                it,
                binding.giftsListView,
                resources.getDimension(R.dimen.received_gift_size).toInt(),
                dp(GIFT_SPACING_TOP.toFloat()),
                dp(GIFT_SPACING_BOTTOM.toFloat())
            )
        }
        binding.giftsListView.layoutManager = layoutManager
        binding.giftsListView.addItemDecoration(
            GiftSpacingDecoration(
                dp(GIFT_SPACING_LEFT.toFloat()),
                dp(GIFT_SPACING_TOP.toFloat()),
                dp(GIFT_SPACING_RIGHT.toFloat()),
                dp(GIFT_SPACING_BOTTOM.toFloat())
            )
        )

        // Hands a listener to the list's t and E1 methods, with a retry action that forwards to
        // onRetry on the gifts presenter.
        bindCallbacks(
            { listener -> binding.giftsListView.t(listener) },
            { listener -> binding.giftsListView.E1(listener) },
            object : ActionCallback(0) {
                override fun onAction() {
                    myProfileGiftsPresenter.onRetry()
                }
            })

        // infoView must exist before the adapter, because GiftsAdapter takes it as its constructor
        // argument.
        infoView = MyProfileInfoView(requireContext()).also {
            it.setListener(InfoCallbacks())
        }
        adapter = GiftsAdapter(infoView!!)

        bindTo(
            { listener -> adapter!!.listener = listener },
            object : GiftsAdapter.Listener {
                override fun onShowAllClick() {
                    myProfileGiftsPresenter.onShowAllClick()
                }

                override fun onGiftClick(gift: Gift) {
                    myProfileGiftsPresenter.onGiftClick(gift)
                }
            })

        binding.giftsListView.adapter = adapter
        // The span size lookup comes from the adapter, so it can only be installed after the
        // adapter is built and attached.
        layoutManager!!.installSpanSizeLookup(adapter!!.spanSize())

        // The first lambda sets the auth session's listener and the second passes the same
        // listener to remove.
        bindCallbacks(
            { listener -> appComponent().authSession().listener = listener },
            { listener -> appComponent().authSession().remove(listener) },
            object : AuthSession.Callbacks {
                // Only the token reaches the presenter; userID is dropped.
                override fun onLogin(userID: String, token: String) {
                    myProfilePresenter.onTokenReceived(token)
                }

                // The AuthError value is not forwarded; the presenter gets a bare onAuthError
                // call.
                override fun onError(error: AuthError) {
                    myProfilePresenter.onAuthError()
                }
            })

        // The setter accepts View.OnClickListener?, so bindTo can pass null to detach the click
        // handler.
        bindTo(
            { listener: View.OnClickListener? ->
                binding.upgradeLayout.upgradeButton.setOnClickListener(listener)
            },
            View.OnClickListener { myProfilePresenter.onUpgradeClick() })
    }

    override fun getProfileItems(): List<ProfileItem> {
        return myProfilePresenter.getProfileItems()
    }

    override fun refresh() {
        myProfilePresenter.refresh()
    }

    /**
     * super runs first, then the three view-bound references are dropped; the next onViewCreated
     * builds fresh ones.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        layoutManager = null
        infoView = null
        adapter = null
    }

    /**
     * Matches the same codes pickPhoto gives its two prompt options, and ignores any other code.
     * For example, 3242 calls onCameraPicked and 4353 calls onGalleryPicked.
     */
    override fun onRequestResult(requestCode: Int) {
        when (requestCode) {
            REQUEST_GALLERY -> {
                myAvatarPresenter.onGalleryPicked()
            }
            REQUEST_CAMERA -> {
                myAvatarPresenter.onCameraPicked()
            }
        }
    }

    /**
     * Only getToolbarLayoutId returns a real resource id; the option, empty state, retry and menu
     * ids all return 0.
     */
    override fun getLayoutOptionId(): Int {
        return 0
    }

    override fun getEmptyStateId(): Int {
        return 0
    }

    override fun getRetryId(): Int {
        return 0
    }

    override fun getToolbarLayoutId(): Int {
        return R.id.toolbar_layout
    }

    override fun getMenuId(): Int {
        return 0
    }

    override fun onNicknameSubmitted(alias: String) {
        myProfilePresenter.onNicknameEntered(alias)
    }

    /**
     * This is the same presenter entry point as the info view's subscription click and the buy
     * action in showUpgradeDialog.
     */
    override fun onUpgradeRequested() {
        myProfilePresenter.onSubscriptionClick()
    }

    companion object {

        /**
         * These spacings are passed through dp() at use. Top and bottom feed both GridDecorator
         * and GiftSpacingDecoration, while left and right feed only the latter.
         */
        const val GIFT_SPACING_LEFT = 24
        const val GIFT_SPACING_TOP = 20
        const val GIFT_SPACING_RIGHT = 30
        const val GIFT_SPACING_BOTTOM = 30

        // Request codes of the avatar source prompt
        const val REQUEST_CAMERA = 3242
        const val REQUEST_GALLERY = 4353
    }

    /**
     * Receives profile presenter output. Every method except showToast and showUpgradeDialog
     * writes into infoView or the binding.
     */
    private inner class MainCallbacks : MyProfilePresenter.Callbacks {

        override fun showSubLevel(subLevel: SubscriptionLevel, iconId: Int) {
            infoView!!.setSubscriptionLevel(subLevel, iconId)
        }

        override fun setRewardsType(type: RewardType) {
            infoView!!.setRewardsType(type)
        }

        /**
         * Both values go to the info view unchanged; progress stays an Int while max is a Float.
         */
        override fun setProgress(progress: Int, max: Float) {
            infoView!!.updateRewardsProgress(progress, max)
        }

        override fun showToast(string: String) {
            Toast.makeText(
                this@MyProfileFragment.context,
                string,
                Toast.LENGTH_SHORT
            ).show()
        }

        override fun showUpgradeDialog() {
            // context!! throws if the fragment is detached when the presenter asks for the dialog.
            val builder = j8.b_2(this@MyProfileFragment.context!!, 0)
            builder.J(R.string.upgrade_to_unlock_user_sorting_title)
            builder.m(R.string.change_nickname_error_dialog_message)
            // Choosing the button_buy action calls onSubscriptionClick.
            builder.B(R.string.button_buy) { _, _ ->
                myProfilePresenter.onSubscriptionClick()
            }
            // The subscription_relogin_later action is given a null listener, so this class does
            // nothing when it is chosen.
            builder.r(R.string.subscription_relogin_later, null)
            builder.O()
        }

        override fun setOnlineStatus(online: Boolean) {
            infoView!!.setOnline(online)
        }

        override fun showRewardsInfo() {
            infoView!!.resetRewards()
        }

        /**
         * GONE rather than INVISIBLE, so a hidden upgrade button takes no layout space.
         */
        override fun setUpgradeVisible(visible: Boolean) {
            binding.upgradeLayout.upgradeButton.setVisibility(
                if (visible) View.VISIBLE else View.GONE
            )
        }

        override fun showPublicRoom(publicRoomInfo: PublicRoomInfo) {
            infoView!!.setRoomInfo(publicRoomInfo)
        }

        override fun hideInfoLoading() {
            infoView!!.clearRewards()
        }

        override fun hideInfoContent() {
            infoView!!.startRewards()
        }

        override fun showProfile(profile: UserProfile) {
            infoView!!.setProfileModel(profile)
            // This is the only place in this class that hides the progress view, and it runs after
            // the profile model is set.
            binding.userProfileProgress.setVisibility(View.GONE)
        }
    }

    /**
     * Routes gifts presenter output to the adapter, apart from onGiftSent, which goes to chat
     * preferences.
     */
    private inner class GiftsCallbacks : MyProfileGiftsPresenter.Callbacks {

        override fun setGifts(gifts: List<Gift>) {
            adapter!!.setGifts(gifts)
        }

        override fun setNickname(nickname: String) {
            adapter!!.nickname = nickname
        }

        override fun onGiftSent(responseTime: Long) {
            // The response time reaches chatPreferences unchanged through recordGift.
            appComponent().chatPreferences().recordGift(responseTime)
        }
    }

    /**
     * Avatar presenter output goes to infoView, to toasts, to the source prompt and to chat
     * preferences.
     */
    private inner class AvatarCallbacks : MyAvatarPresenter.Callbacks {

        override fun setLoading(loading: Boolean) {
            infoView!!.setAvatarLoading(loading)
        }

        override fun pickPhoto() {
            // Each option carries a request code that onRequestResult matches: REQUEST_CAMERA with
            // R.string.from_camera and REQUEST_GALLERY with R.string.from_gallery.
            showPrompts(
                ArrayList(
                    listOf(
                        PromptOption.Builder(
                            requireContext(),
                            REQUEST_CAMERA,
                            R.string.from_camera
                        )
                            .build(),
                        PromptOption.Builder(
                            requireContext(),
                            REQUEST_GALLERY,
                            R.string.from_gallery
                        )
                            .build()
                    )
                )
            )
        }

        override fun setAvatarInfo(avatar: AvatarInfo) {
            infoView!!.setAvatarInfo(avatar)
        }

        override fun showMessage(message: String) {
            // This uses LENGTH_LONG, while MainCallbacks.showToast uses LENGTH_SHORT.
            Toast.makeText(
                this@MyProfileFragment.context,
                message,
                Toast.LENGTH_LONG
            ).show()
        }

        override fun sendMessage(message: String) {
            // The message is stored through draftMessage; nothing is sent from this class.
            appComponent().chatPreferences().draftMessage(message)
        }
    }

    /**
     * Of the ten click handlers, only onAvatarClick goes to the avatar presenter; the other nine
     * go to the profile presenter.
     */
    private inner class InfoCallbacks : MyProfileInfoView.Listener {

        override fun onSubscriptionClick() {
            myProfilePresenter.onSubscriptionClick()
        }

        override fun onLevelClick() {
            myProfilePresenter.onLevelClick()
        }

        override fun onRoomClick() {
            myProfilePresenter.onRoomClick()
        }

        override fun onAvatarClick() {
            myAvatarPresenter.onAvatarClick()
        }

        override fun onNameClick() {
            myProfilePresenter.onNameClick()
        }

        override fun onStatusClick() {
            myProfilePresenter.onStatusClick()
        }

        override fun onRewardsClick() {
            myProfilePresenter.onRewardsClick()
        }

        override fun onDetailsClick() {
            myProfilePresenter.onDetailsClick()
        }

        override fun onFollowersClick() {
            myProfilePresenter.onFollowersClick()
        }

        override fun onStartRoomClick() {
            myProfilePresenter.onStartRoomClick()
        }
    }
}
