/*
 * Runs the room screen: it wires each panel's user events to the matching RoomPresenter call, and
 * implements RoomPresenter.View so the presenter can push state back into the same view binding.
 * Input therefore travels view, listener, presenter, and results come back presenter,
 * PresenterViewImpl, views. The presenter and its RoomViewState are built lazily from the
 * AppComponent. onViewCreated tells them two facts about the layout: whether it has a bottom-sheet
 * coordinator and whether it has a video-size container. Objects made for each view, such as the
 * adapter, keyboard controller and tooltip, are released in onDestroyView.
 */
package com.belvinor.chat.presentation.ui.room.mainpage

import ageverify.AgeVerifyInteractor
import android.content.res.ColorStateList
import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import antispam.AntiSpamTime
import app.MenuAction
import bottomsheet.SimpleBottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.belvinor.chat.components.tooltip.TooltipHelper
import com.belvinor.chat.keyboard.custom.CustomKeyboardController
import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.databinding.RoomFragmentBinding
import com.belvinor.chat.presentation.ui.room.mainpage.chat.input.RoomChatInputPanel
import com.belvinor.chat.presentation.ui.room.mainpage.chat.tophistory.TopHistoryIndicator
import com.belvinor.chat.presentation.ui.room.mainpage.livefeed.LiveFeedBarView
import com.belvinor.chat.presentation.ui.room.mainpage.talker.RoomMediaPanel
import com.belvinor.chat.presentation.ui.room.mainpage.userlist.RoomUserListPanel
import com.belvinor.chat.presentation.ui.room.mainpage.video.MyVideoView
import com.belvinor.chat.uicommon.BaseFragment2
import com.belvinor.chat.uicommon.appContext
import com.belvinor.chat.uicommon.bindActions
import com.belvinor.chat.uicommon.bindAddRemoveListener
import com.belvinor.chat.uicommon.bindListener
import com.belvinor.chat.uicommon.findStatusBarView
import com.belvinor.chat.uicommon.getComponent
import di.AppComponent
import dialogs.AlertDialogBuilder
import drawables.DrawableTinter
import errors.ErrorParser
import ids.ChatId
import listadapter.ListItem
import livefeedevents.LiveFeedEvent
import livefeeditems.LiveFeedUserModel
import mvp.CompositePresenter
import navigation.RoomHost
import player.NativeVideoPlayer
import roomdeps.anrDetectionRepository
import roomdeps.chatMessagesRepository
import roomdeps.dispatchersProvider
import roomdeps.dressRoomShortcutsRepository
import roomdeps.featuredVideoInteractor
import roomdeps.featuredVideoRepository
import roomdeps.floatingAdDelayManager
import roomdeps.giftAnimationSettings
import roomdeps.groupChatMessagesRepository
import roomdeps.interlocutorService
import roomdeps.keyboard
import roomdeps.myProfileService
import roomdeps.privacyRepo
import roomdeps.rechargeButton
import roomdeps.roomsProfile
import roomdeps.speedTestService
import roomdeps.stickersRepo
import roomdeps.topHistoryStatsTracker
import roomdeps.userList
import roommedia.FloatingAdsSettings
import roommedia.TalkState
import roompage.MessageListAdapter
import roompage.NativeVideoPlayerInteractor
import session.RoomViewState
import stickers.KeyboardItem
import tophistory.TopHistoryModel
import urls.GetUrlInteractor
import userlist.MessageUtils
import userlist.UserListItemModel
import userlist.UserListSection
import userlist.UserListState
import userlist.UserListTab
import utils.ScreenInfo
import utils.displayMessage
import utils.dpToPx
import utils.resolveThemeColor
import utils.showKeyboard
import utils.textChangedWatcher
import utils.updateConstraints
import video.MyVideoModel
import video.RoomVideosModel
import video.VideoMode
import videosize.NativeVideoSizeHelper

/**
 * Also acts as a RoomHost.Listener, so the host's room-state changes and menu requests are
 * forwarded straight to the presenter.
 */
class RoomFragment : BaseFragment2<AppComponent>(), RoomHost.Listener {

    /**
     * Inflated through the BindingInflater object at the bottom of the class.
     */
    private val binding by viewBinding(BindingInflater)

    /**
     * Created on first access. createPresenter also reads it, so the presenter and the fragment
     * share the same RoomViewState instance.
     */
    private val viewModel by lazy { createViewModel() }

    /**
     * Built by createPresenter on first access. That needs requireContext and the fragment
     * argument, so it must not be read before the fragment is attached.
     */
    private val presenter by lifecyclePresenter { createPresenter() }

    /**
     * A new CompositePresenter holding the base class presenters plus this one is built on every
     * read, so whatever the base class does with presenters also covers RoomPresenter.
     */
    override val presenters: CompositePresenter
        get() = CompositePresenter(super.presenters, presenter)

    /**
     * Created together with the fragment, before any view exists. Its methods read binding only
     * when they are called, so they are valid only while the view is alive.
     */
    private val presenterView: RoomPresenter.View = PresenterViewImpl()

    /**
     * Set in initCustomKeyboard and cleared in onDestroyView. Because of the ?. call,
     * setAntiSpamTime does nothing outside that window.
     */
    private var keyboardController: CustomKeyboardController? = null

    /**
     * Stays null when the layout has no coordinator, which makes setUserListExpanded do nothing.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * Kept so that scrollToLatest, scrollMessagesTo and the scroll listener can reach the list's
     * adapter and layout manager directly.
     */
    private var messageAdapter: MessageListAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Created last in onViewCreated on the finished root, used only by setGiftTooltipVisible, and
     * released in onDestroyView.
     */
    private var tooltip: TooltipHelper? = null

    override val toolbarId: Int
        get() = R.id.toolbar

    /**
     * Sets a black status bar on every start. applyModeColors separately colours the status bar
     * view when the video mode changes.
     */
    override fun onStart() {
        super.onStart()
        setStatusBarColor(requireContext().getColor(R.color.black))
    }

    /**
     * Writing hasBottomSheet is the first direct read of presenter here, so the presenter is
     * created at that point. Both layout flags are handed over before the list and panels are
     * wired.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUserListPanel()
        presenter.hasBottomSheet = initBottomSheet()
        viewModel.hasVideoSizeViews = initVideoSizeViewsVisibilityMode()
        initSearchViews()
        initMessageList()
        initTopHistoryIndicator()
        initJumpToRecentIndicator()
        initChatInputPanel()
        initRoomMediaPanel()
        initVideoView()
        initLiveFeedBar()
        initCustomKeyboard()

        tooltip = TooltipHelper(binding.root, R.attr.solmeriaTooltipStyle)
    }

    /**
     * Each user-list callback maps one to one to a presenter method, with no logic in the
     * fragment.
     */
    private fun initUserListPanel() {
        bindListener(this, { binding.userListPanel.setListener(it) }, object : RoomUserListPanel.UserListListener {
            override fun onTabSelected(tab: UserListTab) = presenter.onUserListTabSelected(tab)
            override fun onCloseClick() = presenter.onUserListCloseClick()
            override fun onSearchClick() = presenter.onUserListSearchClick()
            override fun onInviteClick() = presenter.onUserListInviteClick()
            override fun onUserMenuClick(userId: ChatId) = presenter.onUserMenuClick(userId)
            override fun onUserClick(userId: ChatId) = presenter.onUserClick(userId)
            override fun onShareClick() = presenter.onUserListShareClick()
        })
    }

    /**
     * Returns false when this layout variant has no coordinator, which leaves bottomSheetBehavior
     * null and installs no insets listener. Otherwise it turns the user list panel into a bottom
     * sheet and returns true.
     */
    private fun initBottomSheet(): Boolean {
        binding.coordinator ?: return false

        with(binding.userListPanel) {
            // Starts hidden, which matches the collapsed state that the callback below also maps
            // to INVISIBLE.
            visibility = View.INVISIBLE
            bottomSheetBehavior = BottomSheetBehavior.from<View>(this)
        }

        bottomSheetBehavior?.p1(0)
        bottomSheetBehavior?.h0(object : SimpleBottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only STATE_EXPANDED reports true. Every other state, including dragging and
                // settling, reports false.
                presenter.onUserListExpandedChanged(newState == BottomSheetBehavior.STATE_EXPANDED)
                // Only STATE_COLLAPSED hides the sheet. Dragging, settling and expanded keep it
                // visible while it moves.
                bottomSheet.visibility = when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> View.INVISIBLE
                    else -> View.VISIBLE
                }
            }
        })

        // Passes on only the system gesture insets and the 519 insets group
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemGestureInsets = insets.getInsets(16)
            val barInsets = insets.getInsets(519)
            // Builds new insets from scratch that hold only these two types, so any other inset
            // type comes out empty.
            WindowInsetsCompat.Builder()
                .setInsets(519, barInsets)
                .setInsets(16, systemGestureInsets)
                .build()
        }

        return true
    }

    /**
     * True only when the layout variant includes videoSizeContainer. setVideoMode repeats the same
     * null check before it touches constraints or colours.
     */
    private fun initVideoSizeViewsVisibilityMode(): Boolean {
        return binding.videoSizeContainer != null
    }

    private fun initSearchViews() {
        binding.roomToolbar.roomTitle.isSingleLine = true

        bindListener(
            this,
            { binding.roomToolbar.roomMuteButton.setOnClickListener(it) },
            View.OnClickListener { presenter.onMuteClick() }
        )

        bindListener(
            this,
            { binding.roomToolbar.userListSearchCloseButton.setOnClickListener(it) },
            View.OnClickListener { presenter.onSearchCloseClick() }
        )
        // Uses separate add and remove callbacks, unlike the single-setter bindings above, because
        // an EditText can hold several text watchers at once.
        bindAddRemoveListener(
            this,
            { binding.roomToolbar.userListSearchInput.addTextChangedListener(it) },
            { binding.roomToolbar.userListSearchInput.removeTextChangedListener(it) },
            textChangedWatcher { text -> presenter.onSearchTextChanged(text) }
        )
    }

    private fun initMessageList() {
        // The adapter and layout manager are created fresh for each view and also stored in
        // fields, so other methods can use them.
        binding.messageList.adapter = MessageListAdapter(presenter).also { messageAdapter = it }
        binding.messageList.layoutManager = LinearLayoutManager(context).also { layoutManager = it }
        // With no item animator, submitted lists are applied without change animations.
        binding.messageList.itemAnimator = null
        bindAddRemoveListener(
            this,
            { binding.messageList.addOnLayoutChangeListener(it) },
            { binding.messageList.removeOnLayoutChangeListener(it) },
            View.OnLayoutChangeListener { v, _, _, _, _, _, oldTop, _, oldBottom ->
                // Keeps the bottom of the list in place when the list gets shorter
                val heightDelta = oldBottom - oldTop - v.height
                // Example: the list was 1200 px tall and is now 900 px, so heightDelta is 300 and
                // the content scrolls by 300 to keep the last rows in view. When the list grows,
                // the delta is negative and nothing happens.
                if (heightDelta > 0) {
                    binding.messageList.scrollBy(0, heightDelta)
                }
            }
        )
        bindAddRemoveListener(
            this,
            { binding.messageList.t(it) },
            { binding.messageList.E1(it) },
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Direction -1 checks whether the list can scroll up and 1 whether it can
                    // scroll down. When it cannot scroll down, the list is at its bottom.
                    val canScrollUp = recyclerView.canScrollVertically(-1)
                    val canScrollDown = recyclerView.canScrollVertically(1)
                    // Both indices fall back to 0 when no layout manager is set.
                    val first = layoutManager?.B2() ?: 0
                    val last = layoutManager?.E2() ?: 0
                    // The third argument tells the presenter whether the bottom has been reached.
                    presenter.onMessagesScrolled(first, last, !canScrollDown)
                    presenter.onVisibleRangeChanged(first, last)
                    // The bottom is tested first, so a list too short to scroll in either
                    // direction reports only onScrolledToBottom. A dy of 0, as in the calls
                    // RecyclerView makes after layout, fires neither edge callback.
                    when {
                        dy != 0 && !canScrollDown -> presenter.onScrolledToBottom()
                        dy != 0 && !canScrollUp -> presenter.onScrolledToTop()
                    }
                }
            }
        )
    }

    private fun initTopHistoryIndicator() {
        bindListener(this, { binding.topHistoryIndicator.setListener(it) }, object : TopHistoryIndicator.TopHistoryListener {
            override fun onClick() = presenter.onTopHistoryClick()
            override fun onCloseClick() = presenter.onTopHistoryCloseClick()
            override fun onShown() = presenter.onTopHistoryShown()
        })
    }

    /**
     * bindActions pairs a setup block with a teardown block, and the teardown clears the click
     * listener.
     */
    private fun initJumpToRecentIndicator() {
        bindActions(this, {
            binding.recentMessagesIndicator.setOnJumpToRecentClickListener {
                // The list call runs before the presenter hears about the click.
                binding.messageList.b2()
                presenter.onJumpToRecentClick()
            }
        }) {
            binding.recentMessagesIndicator.setOnJumpToRecentClickListener(null)
        }
    }

    private fun initChatInputPanel() {
        bindListener(this, { binding.inputPanel.setListener(it) }, object : RoomChatInputPanel.ChatInputListener {
            override fun onSendClick(text: String) = presenter.onSendMessage(text)
            override fun onStickerButtonClick() = presenter.onStickerButtonClick()
            override fun onGiftButtonClick() = presenter.onGiftButtonClick()
            override fun onInputClick() = presenter.onInputClick()
            override fun onKeyboardButtonClick() = presenter.onKeyboardButtonClick()
        })
    }

    private fun initRoomMediaPanel() {
        bindListener(this, { binding.mediaPanel.setListener(it) }, object : RoomMediaPanel.Listener {
            override fun onTalkerClick(userId: ChatId) = presenter.onTalkerClick(userId)
            override fun onMicButtonDown() = presenter.onMicButtonDown()
            override fun onMicButtonUp() = presenter.onMicButtonUp()
        })
        // Gives the media panel the microphone animation view, which sits elsewhere in the layout.
        binding.mediaPanel.setMicrophoneAnimationView(binding.microphoneAnimation)
    }

    private fun initVideoView() {
        // The presenter itself is the room-videos listener, while the other panels get a separate
        // object that forwards to it.
        bindListener(this, { binding.roomVideos.setListener(it) }, presenter)
        bindListener(this, { binding.myVideo.setListener(it) }, object : MyVideoView.MyVideoViewListener {
            override fun onClick() = presenter.onMyVideoClick()
            override fun onDoubleClick() = presenter.onMyVideoDoubleClick()
            override fun onCloseClick() = presenter.onMyVideoCloseClick()
            override fun onUserClick(userId: ChatId) = presenter.onMyVideoUserClick(userId)
            override fun onMoved(toPoint: PointF) = presenter.onMyVideoMoved(toPoint)
        })
    }

    private fun initLiveFeedBar() {
        bindListener(this, { binding.liveFeedBar.setListener(it) }, object : LiveFeedBarView.LiveFeedBarListener {
            override fun onCollapseClick() = presenter.onLiveFeedCollapseClick()
            override fun onItemsCountChanged(itemsCount: Int) = presenter.onLiveFeedItemsCountChanged(itemsCount)
            override fun onExpandClick() = presenter.onLiveFeedExpandClick()
            override fun onEventClick(event: LiveFeedEvent) = presenter.onLiveFeedEventClick(event)
            override fun onUserClick(userId: ChatId) = presenter.onLiveFeedUserClick(userId)
            override fun onBarClick() = presenter.onLiveFeedBarClick()
            override fun onSendGiftClick() = presenter.onLiveFeedSendGiftClick()
        })
    }

    private fun initCustomKeyboard() {
        // Attaches the controller inside custom_keyboard_container. Only item selection reaches
        // the presenter; tab, open, close and page events are ignored.
        keyboardController = CustomKeyboardController.attach(
            this,
            R.id.custom_keyboard_container,
            object : CustomKeyboardController.Listener {
                override fun onItemSelected(model: KeyboardItem) = presenter.onKeyboardItemSelected(model)
                override fun onTabSelected(tab: Int) = Unit
                override fun onOpened() = Unit
                override fun onClosed() = Unit
                override fun onPageSelected(position: Int) = Unit
            }
        )
    }

    /**
     * Takes the application and the resource provider from the AppComponent. It runs only once,
     * through the lazy viewModel.
     */
    private fun createViewModel(): RoomViewState {
        return RoomViewState(
            (getComponent(this) as AppComponent).application(),
            (getComponent(this) as AppComponent).resourceProvider()
        )
    }

    /**
     * Arguments are positional and must keep the constructor's order. The fragment argument must
     * be a ChatId, or the cast throws. Two separate NativeVideoSizeHelper instances are made: one
     * for the presenter and one inside NativeVideoPlayerInteractor. The flag before presenterView
     * is the negation of ScreenInfo.isTablet, so it is true on phones. Reading viewModel here
     * creates it if it does not exist yet.
     */
    private fun createPresenter(): RoomPresenter {
        return RoomPresenter(
            requireArgument() as ChatId,
            roomsProfile(getComponent(this) as AppComponent),
            userList(getComponent(this) as AppComponent),
            keyboard(getComponent(this) as AppComponent),
            dressRoomShortcutsRepository(getComponent(this) as AppComponent),
            rechargeButton(getComponent(this) as AppComponent),
            privacyRepo(getComponent(this) as AppComponent),
            interlocutorService(getComponent(this) as AppComponent),
            giftAnimationSettings(getComponent(this) as AppComponent),
            featuredVideoRepository(getComponent(this) as AppComponent),
            speedTestService(getComponent(this) as AppComponent),
            dispatchersProvider(getComponent(this) as AppComponent),
            chatMessagesRepository(getComponent(this) as AppComponent),
            topHistoryStatsTracker(getComponent(this) as AppComponent),
            floatingAdDelayManager(getComponent(this) as AppComponent),
            stickersRepo(getComponent(this) as AppComponent),
            (getComponent(this) as AppComponent).addressBookInteractor(),
            (getComponent(this) as AppComponent).dressRoomShortcutsInteractor(),
            myProfileService(getComponent(this) as AppComponent),
            (getComponent(this) as AppComponent).goldenAnimationSettings(),
            (getComponent(this) as AppComponent).roomSettings(),
            (getComponent(this) as AppComponent).myJoinedRoomsInteractor(),
            viewModel,
            (getComponent(this) as AppComponent).resourceProvider(),
            groupChatMessagesRepository(getComponent(this) as AppComponent),
            NativeVideoPlayer(),
            NativeVideoSizeHelper(requireContext()),
            NativeVideoPlayerInteractor(
                (getComponent(this) as AppComponent).resourceProvider(),
                NativeVideoSizeHelper(requireContext()),
                ErrorParser(),
                GetUrlInteractor(requireContext())
            ),
            FloatingAdsSettings(
                (getComponent(this) as AppComponent).resourceProvider()
            ),
            AgeVerifyInteractor(
                (getComponent(this) as AppComponent).resourceProvider()
            ),
            MessageUtils(
                (getComponent(this) as AppComponent).resourceProvider()
            ),
            featuredVideoInteractor(getComponent(this) as AppComponent),
            anrDetectionRepository(getComponent(this) as AppComponent),
            (getComponent(this) as AppComponent).individualSalesInteractor(),
            !ScreenInfo.isTablet(requireContext()),
            presenterView,
        )
    }

    /**
     * Every method writes into binding, so calls are valid only between view creation and
     * onDestroyView. Most methods forward to a panel or switch visibility, and false always means
     * GONE, not INVISIBLE.
     */
    private inner class PresenterViewImpl : RoomPresenter.View {
        override fun setBottomSpaceHeight(height: Int) {
            // Sets the height of the bottom spacer inside the root constraint layout.
            binding.root.updateConstraints { constrainHeight(binding.spaceBottom, height) }
        }

        /**
         * The live feed bar receives the root view along with the flag.
         */
        override fun setLiveFeedAvailable(isAvailable: Boolean) = binding.liveFeedBar.setAvailable(isAvailable, binding.root)

        /**
         * The same model goes to the floating own-video view and to the media panel, which keeps
         * the two in step.
         */
        override fun showMyVideo(model: MyVideoModel) {
            binding.myVideo.setModel(model)
            binding.mediaPanel.setMyVideoModel(model)
        }

        override fun setMediaPanelVisible(isVisible: Boolean) {
            binding.mediaPanel.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        override fun setLoadingVisible(isVisible: Boolean) {
            binding.roomLoadingOverlay.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        override fun setTalkState(state: TalkState) = binding.mediaPanel.setTalkState(state)

        override fun setMicOn(isOn: Boolean) = binding.mediaPanel.setMicOn(isOn)
        override fun setTalkButtonVisible(show: Boolean) = binding.mediaPanel.setTalkButtonVisible(show)
        override fun setMicButtonActivated(isActivated: Boolean) = binding.mediaPanel.setMicButtonActivated(isActivated)

        override fun setUserListLoading(visible: Boolean) = binding.userListPanel.setLoading(visible)
        override fun setUserListVisible(visible: Boolean) {
            binding.userListPanel.visibility = if (visible) View.VISIBLE else View.GONE
        }

        /**
         * true selects STATE_EXPANDED and false selects STATE_COLLAPSED. Without a bottom sheet
         * the call does nothing.
         */
        override fun setUserListExpanded(expanded: Boolean) {
            bottomSheetBehavior?.g(
                when (expanded) {
                    true -> BottomSheetBehavior.STATE_EXPANDED
                    else -> BottomSheetBehavior.STATE_COLLAPSED
                }
            )
        }

        override fun selectUserListTab(tab: UserListTab) = binding.userListPanel.selectTab(tab)
        override fun setUserListHeaderEnabled(enable: Boolean) = binding.userListPanel.setHeaderEnabled(enable)
        override fun setUserListTabs(tabs: List<UserListTab>) = binding.userListPanel.setTabs(tabs)
        override fun setUserListAdmin(isAdmin: Boolean, userId: String?) = binding.userListPanel.setAdmin(isAdmin, userId)
        override fun setUserListState(state: UserListState) = binding.userListPanel.setState(state)

        override fun showUsers(modelList: List<UserListItemModel>) = binding.userListPanel.setUsers(modelList)
        override fun showUserListSections(modelList: List<UserListSection>) = binding.userListPanel.setSections(modelList)

        override fun showRoomVideos(model: RoomVideosModel) = binding.roomVideos.setModel(model)

        override fun showToast(message: String) {
            // Uses the application context rather than the fragment's, and shows the toast with
            // LENGTH_LONG.
            Toast.makeText(appContext(this@RoomFragment), message, Toast.LENGTH_LONG).show()
        }

        override fun showMessage(message: String) = displayMessage(message, requireContext())

        override fun showConfirmDialog(
            @StringRes title: Int,
            @StringRes message: Int,
            @StringRes positive: Int,
            @StringRes negative: Int
        ) {
            // All four texts are string resource ids. Only the positive button calls the
            // presenter; the negative button has no listener.
            val builder = AlertDialogBuilder(requireContext(), 0)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setPositiveButton(positive) { _, _ -> presenter.onConfirmDialogPositiveClick() }
            builder.setNegativeButton(negative, null)
            builder.show()
        }

        override fun setInputText(inputText: String?) {
            binding.inputPanel.setInputText(inputText)
        }

        override fun appendInputText(input: String?) = binding.inputPanel.appendText(input)
        /**
         * Delegates to the fragment's own scrollToLatest, the same method showMessages uses.
         */
        override fun scrollToLatest() = this@RoomFragment.scrollToLatest()
        override fun clearInput() = binding.inputPanel.clearInput()

        override fun setMuteButtonVisible(visible: Boolean) {
            binding.roomToolbar.roomMuteButton.visibility = if (visible) View.VISIBLE else View.GONE
        }

        override fun setMuteChecked(toggled: Boolean) {
            binding.roomToolbar.roomMuteButton.isChecked = toggled
        }

        override fun setSendEnabled(enable: Boolean) = binding.inputPanel.setSendEnabled(enable)

        override fun setGiftEnabled(enable: Boolean) = binding.inputPanel.setGiftEnabled(enable)

        override fun showTopHistory(topHistoryModel: TopHistoryModel) = binding.topHistoryIndicator.setModel(topHistoryModel)

        override fun showLiveFeedEvents(events: List<ListItem>) = binding.liveFeedBar.setEvents(events)
        override fun showLiveFeedEvent(event: LiveFeedEvent, animate: Boolean) = binding.liveFeedBar.showEvent(event, animate)

        override fun showLiveFeedUsers(modelList: List<LiveFeedUserModel>) = binding.liveFeedBar.setUsers(modelList)

        override fun scrollLiveFeedTo(position: Int) = binding.liveFeedBar.scrollToItem(position)

        override fun resetMyVideo() = binding.myVideo.reset()

        /**
         * The room videos always receive the mode. The constraint and colour changes apply only in
         * layouts that have videoSizeContainer.
         */
        override fun setVideoMode(mode: VideoMode) {
            binding.roomVideos.setVideoMode(mode)

            if (binding.videoSizeContainer != null) {
                updateVideoConstraints(mode)
                applyModeColors(mode)
            }
        }

        override fun showMessages(models: List<ListItem>, scrollToBottom: Boolean) {
            // Scrolling waits for the adapter's completion callback. isViewActive is checked so
            // that a callback arriving after the view is gone does not scroll.
            messageAdapter?.submitItems(models) {
                if (scrollToBottom && isViewActive()) {
                    this@RoomFragment.scrollToLatest()
                }
            }
        }

        override fun setRecentMessagesCount(count: Int) {
            binding.recentMessagesIndicator.setMessagesCount(count)
        }

        override fun setRecentMessagesIndicatorVisible(show: Boolean) {
            binding.recentMessagesIndicator.visibility = if (show) View.VISIBLE else View.GONE
        }

        override fun moveMyVideo(toPoint: PointF) = binding.myVideo.moveTo(toPoint)

        override fun setInputPanelVisible(isVisible: Boolean) {
            binding.inputPanel.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        override fun setRoomVideosVisible(show: Boolean) {
            binding.roomVideos.visibility = if (show) View.VISIBLE else View.GONE
        }

        override fun setLiveFeedBarVisible(isVisible: Boolean) {
            binding.liveFeedBar.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        override fun setStickerKeyboardIndicator(isVisible: Boolean) {
            binding.inputPanel.setStickerKeyboardIndicator(isVisible)
        }

        override fun setSearchEnabled(searchEnabled: Boolean) {
            // The field is cleared in both directions, so enabling search starts with an empty
            // query and disabling it leaves no text behind.
            binding.roomToolbar.userListSearchInput.setText("")
            // The search field and close button swap places with the title and mute button. The
            // user list header is disabled while search is on.
            binding.roomToolbar.userListSearchInput.visibility = if (searchEnabled) View.VISIBLE else View.GONE
            binding.roomToolbar.userListSearchCloseButton.visibility = if (searchEnabled) View.VISIBLE else View.GONE
            binding.roomToolbar.roomTitle.visibility = if (searchEnabled) View.GONE else View.VISIBLE
            binding.roomToolbar.roomMuteButton.visibility = if (searchEnabled) View.GONE else View.VISIBLE

            binding.userListPanel.setHeaderEnabled(!searchEnabled)
            // The keyboard is raised only when search turns on. Turning search off does not hide
            // it here.
            if (searchEnabled)
                binding.roomToolbar.userListSearchInput.showKeyboard()
        }

        override fun setGiftTooltipVisible(show: Boolean) {
            // The tooltip is anchored to the gift button, has no arrow, closes on tap, and is
            // shifted by -20 dp converted to pixels through offsetY.
            tooltip?.show(show, binding.inputPanel.giftButton) {
                setText(R.string.get_noticed_send_a_virtual_gift)
                showArrow = false
                dismissOnClick = true
                offsetY = dpToPx(-20.0f)
            }
        }

        override fun scrollMessagesTo(position: Int) {
            // Forwards the position to the layout manager. Nothing happens when no layout manager
            // is set.
            layoutManager?.V1(position)
        }

        override fun setAntiSpamTime(antiSpamTime: AntiSpamTime) {
            keyboardController?.setAntiSpamTime(antiSpamTime)
        }

        override fun setRoomTitle(title: String) = setToolbarTitle(title)
    }

    /**
     * Resource titles go to the custom title view, not to the action bar.
     */
    override fun setToolbarTitle(@StringRes resId: Int) {
        binding.roomToolbar.roomTitle.setText(resId)
    }

    /**
     * The support action bar receives an empty string before the text is put into the custom room
     * title view.
     */
    override fun setToolbarTitle(title: String) {
        supportActionBar?.z0("")
        binding.roomToolbar.roomTitle.text = title
    }

    private fun scrollToLatest() {
        // Example: if the adapter call returns 10, the target is 9. With no adapter, or with a
        // result of 0, maxOf keeps the target at 0.
        binding.messageList.O1(maxOf(0, (messageAdapter?.l() ?: 0) - 1))
    }

    /**
     * Featured mode gives a black status bar view, a transparent toolbar, and primary_2a for text
     * and icons. Any other mode gives the theme's colorPrimaryDark for the status bar, a
     * primary_2a toolbar and gray_300 text, so primary_2a switches between background and
     * foreground.
     */
    private fun applyModeColors(mode: VideoMode) {
        val isFeatured = mode == VideoMode.FEATURED
        // Skipped when the fragment has no view. The status bar lookup can also return null, and
        // then nothing is coloured.
        view?.let {
            findStatusBarView(this, it)?.setBackgroundColor(
                when {
                    isFeatured -> (getComponent(this) as AppComponent).resourceProvider().context
                        .getColor(android.R.color.black)
                    else -> resolveThemeColor(
                        (getComponent(this) as AppComponent).resourceProvider().context,
                        R.attr.colorPrimaryDark
                    )
                }
            )
        }

        val appBarColorRes = when {
            isFeatured -> android.R.color.transparent
            else -> R.color.primary_2a
        }
        val appBarColor = (getComponent(this) as AppComponent).resourceProvider().context.getColor(appBarColorRes)
        binding.roomToolbar.toolbar.setBackgroundColor(appBarColor)

        val textColorRes = when {
            isFeatured -> R.color.primary_2a
            else -> R.color.gray_300
        }
        val textColor = (getComponent(this) as AppComponent).resourceProvider().context.getColor(textColorRes)

        // A single text colour tints the navigation icon, the title, the mute button and the
        // overflow icon.
        binding.roomToolbar.toolbar.setNavigationIconTint(textColor)
        binding.roomToolbar.roomTitle.setTextColor(textColor)
        binding.roomToolbar.roomMuteButton.buttonTintList = ColorStateList.valueOf(textColor)
        DrawableTinter.tint(binding.roomToolbar.toolbar.overflowIcon, textColor)
    }

    /**
     * Featured mode pins the top of roomVideos to the parent's top, so the video runs under the
     * transparent toolbar. Other modes pin it below the toolbar.
     */
    private fun updateVideoConstraints(mode: VideoMode) {
        val isFeatured = mode == VideoMode.FEATURED
        binding.root.updateConstraints {
            connect(
                binding.roomVideos.id,
                ConstraintSet.TOP,
                when (isFeatured) {
                    true -> ConstraintSet.PARENT_ID
                    else -> binding.roomToolbar.toolbar.id
                },
                when (isFeatured) {
                    true -> ConstraintSet.TOP
                    else -> ConstraintSet.BOTTOM
                }
            )
        }
    }

    override fun onDestroyView() {
        // The list drops its adapter before the base class's onDestroyView runs.
        binding.messageList.adapter = null

        super.onDestroyView()

        // The controller is looked up again through find and detached, instead of relying on the
        // field. After that, the references made for this view are cleared.
        CustomKeyboardController.find(this)?.let { controller ->
            CustomKeyboardController.detach(this, controller)
        }

        keyboardController = null
        messageAdapter = null
        tooltip = null
    }

    /**
     * Both RoomHost.Listener callbacks pass straight through to the presenter.
     */
    override fun onRoomStateChanged(enabled: Boolean, animated: Boolean) {
        presenter.onRoomStateChanged(enabled, animated)
    }

    override fun getMenuActions(): List<MenuAction> {
        return presenter.getMenuActions()
    }

    // Inflates the binding through its static inflate method, looked up by name
    private object BindingInflater : (LayoutInflater, ViewGroup?) -> RoomFragmentBinding {
        /**
         * The method is invoked with a null receiver because the looked-up method is static, and
         * the final false keeps the inflated view unattached to group. Any failure, including a
         * missing method or a failed cast, is rethrown as a RuntimeException that carries the
         * cause.
         */
        override fun invoke(layoutInflater: LayoutInflater, group: ViewGroup?): RoomFragmentBinding {
            try {
                return RoomFragmentBinding::class.java
                    .getMethod("d", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                    .invoke(null, layoutInflater, group, false) as RoomFragmentBinding
            } catch (e: Exception) {
                throw RuntimeException("The ViewBinding inflate function has been changed.", e)
            }
        }
    }
}
