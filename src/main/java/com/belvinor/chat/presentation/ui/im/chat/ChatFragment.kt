/*
 * Hosts one chat screen. It builds a ChatPresenter lazily from component repositories, the shared
 * panel helper and a ChatCallbacksImpl, then forwards every toolbar, menu, back, panel, list and
 * input event to that presenter. The presenter answers only through ChatCallbacksImpl, which
 * writes into the view binding, the message adapter, the sticker keyboard and the tooltip. Those
 * view-bound objects are created in onViewCreated and set to null in onDestroyView, so several
 * callbacks reach them through nullable fields or isViewAvailable checks. The SavedState screen
 * argument turns toolbar and bottom-bar padding on, and the tablet flag changes the status bar,
 * bottom navigation, title and tooltip behavior.
 */
package com.belvinor.chat.presentation.ui.im.chat

import adapter.ChatMessagesAdapter
import adapter.MessageFormatter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EdgeEffect
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import annotations.StringRes
import antispam.AntiSpamTime
import calls.Call
import calls.CallMedia
import com.belvinor.chat.components.tooltip.TooltipController
import com.belvinor.chat.keyboard.custom.StickerKeyboard
import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.ui.im.chat.widget.CallPanel
import com.belvinor.chat.presentation.ui.im.chat.widget.EditMessagePanel
import com.belvinor.chat.presentation.ui.im.chat.widget.NewMessagesButton
import com.belvinor.chat.uicommon.BaseFragment2
import com.belvinor.chat.uicommon.Presenters
import com.belvinor.chat.uicommon.applyBackground
import com.belvinor.chat.uicommon.bindAddRemoveListener
import com.belvinor.chat.uicommon.bindSetListener
import com.belvinor.chat.uicommon.component
import com.belvinor.chat.uicommon.inflateStatusBar
import com.belvinor.chat.uicommon.views.StatusBarView
import databinding.ChatFragmentBinding
import device.DeviceInfo
import di.accountRepository
import di.analytics
import di.antiSpamRepository
import di.blockedUsersRepository
import di.bootstrapRepository
import di.callMediaRepository
import di.callsRepository
import di.configRepository
import di.featureRepository
import di.giftsRepository
import di.imChatsRepository
import di.imMessagesRepository
import di.keyboardRepository
import di.presenceRepository
import di.stickersRepository
import di.userInfoRepository
import injection.AppComponent
import keyboard.KeyboardItem
import menu.MenuHost
import messages.MessageItem
import navigation.BottomSheetHost
import navigation.KeyboardHost
import navigation.TooltipHost
import panel.PanelHelper
import profile.ProfileLauncher
import stickers.UserSticker
import theme.ImColorScheme
import toolbar.ToolbarItem
import ui.LifecycleObserverGroup
import ui.bottomBarHeight
import ui.toolbarHeight
import uiresources.ResourceProvider
import uiresources.colorOf
import user.UserId
import utils.DialogSizer
import java.io.Serializable

/**
 * Chat UI
 */
internal class ChatFragment : BaseFragment2<AppComponent>(),
	MenuHost.Callback, BottomSheetHost.Listener, KeyboardHost.Listener, TooltipHost.Listener {

	/**
	 * Read back through screenArguments by isFlagSet; Serializable so it can be stored in a
	 * Bundle.
	 */
	class SavedState(val enabled: Boolean) : Serializable


	private val binding by viewBinding(ChatFragmentBinding::bind)

	/**
	 * Needs a context, so the first read must happen while the fragment is attached; the lazy then
	 * keeps that answer for the fragment's lifetime.
	 */
	private val isTabletLayout by lazy {
		DeviceInfo.isTablet(requireContext())
	}

	/**
	 * Built on first access, and that construction calls requireContext and reads panelHelper, so
	 * the first access must come while the fragment is attached.
	 */
	private val chatPresenter by Presenters.Delegate {
		ChatPresenter(
			component.imChatsRepository,
			component.imMessagesRepository,
			component.configRepository,
			component.featureRepository,
			component.userInfoRepository,
			component.presenceRepository,
			component.callsRepository,
			component.callMediaRepository,
			component.keyboardRepository,
			component.giftsRepository,
			component.stickersRepository,
			component.appSettings,
			component.messengerNavigator,
			component.dialogsController,
			component.blockedUsersRepository,
			component.analytics,
			component.mediaController,
			component.accountRepository,
			component.messengerRouter,
			component.soundsController,
			component.antiSpamRepository,
			panelHelper,
			MessageFormatter(ResourceProvider(requireContext()), component.appSettings),
			isTabletLayout,
			ChatCallbacksImpl()
		)
	}

	/**
	 * One instance serves createToolbarItems, the presenter and the gift tooltip's anchor lookup,
	 * so the tooltip anchors to the same toolbar the helper built.
	 */
	private val panelHelper by lazy {
		PanelHelper(component.menuItemFactory, component.appSettings)
	}

	//Adapter
	private var messageAdapter: ChatMessagesAdapter? = null
	/**
	 * Kept so scrollMessagesTo can reach it after onViewCreated; null from onDestroyView until the
	 * next onViewCreated.
	 */
	private var layoutManager: LinearLayoutManager? = null
	/**
	 * Created through StickerKeyboard.create and must be handed back to StickerKeyboard.remove
	 * before the reference is dropped.
	 */
	private var stickerKeyboard: StickerKeyboard? = null

	//Tooltip
	private var tooltip: TooltipController? = null


	/**
	 * Read at the moment of each send, and yields an empty string when the input has no text.
	 */
	private val inputText: String
		get() = binding.inputLayout.messageInput.text?.toString().orEmpty()

	private val isFlagSet: Boolean
		get() = screenArguments<SavedState>().enabled

	/**
	 * Puts the presenter in the observer group ahead of the base observers; reading this property
	 * creates the presenter.
	 */
	override val lifecycleObservers: LifecycleObserverGroup
		get() = LifecycleObserverGroup(chatPresenter, super.lifecycleObservers)

	override val isUseBottomNav: Boolean
		get() = !isTabletLayout

	/**
	 * With the argument's enabled set, leaves room for the bottom bar; otherwise no padding.
	 */
	override val bottomPadding: Int
		get() = when {
			isFlagSet -> bottomBarHeight()
			else -> 0
		}

	/**
	 * Same rule as bottomPadding, using the toolbar height.
	 */
	override val topPadding: Int
		get() = when {
			isFlagSet -> toolbarHeight()
			else -> 0
		}

	/**
	 * Tablets use the application status bar id and phones the uicommon one, matching
	 * createStatusBarView, which inflates a bar only on phones.
	 */
	override val statusBarViewId: Int
		get() = if (isTabletLayout) R.id.application_status_bar else com.belvinor.chat.uicommon.R.id.uic_status_bar

	override fun getFloatingPanelsContainer(): Int = R.id.floating_bar_container

	override fun createToolbarItems(): List<ToolbarItem> = panelHelper.createMenuItems(requireContext())

	override fun createStatusBarView(inflater: LayoutInflater, container: ViewGroup): StatusBarView? =
		if (isTabletLayout) null else inflateStatusBar(inflater, container)

	override fun onToolbarClicked() {
		chatPresenter.handleToolbarClick()
	}

	override fun onHeaderClicked() {
		chatPresenter.handleHeaderClick()
	}

	override fun onMenuOpened() {
		chatPresenter.handleMenuOpened()
	}

	override fun onMenuClosed() {
		chatPresenter.handleMenuClosed()
	}

	/**
	 * Once the user closes a tooltip the presenter is told tooltips are no longer allowed; nothing
	 * in this class sets it back.
	 */
	override fun onTooltipClosed() {
		chatPresenter.isTooltipAllowed = false
	}

	/**
	 * Returning true reports the event as handled, so the host's default handling is skipped and
	 * only the presenter's handler runs.
	 */
	override fun onNavigateUp(): Boolean {
		chatPresenter.handleNavigateUp()
		return true
	}

	override fun onBackPressed(): Boolean {
		chatPresenter.handleBackPressed()
		return true
	}

	override fun onPanelStateChanged(isBottomSheetMode: Boolean, isExpanded: Boolean) {
		chatPresenter.handlePanelStateChange(isBottomSheetMode, isExpanded)
	}

	/**
	 * The sticker keyboard is removed while its reference still exists; the other fields are
	 * nulled so later callbacks using messageAdapter?. or layoutManager?. do nothing.
	 */
	override fun onDestroyView() {
		super.onDestroyView()

		tooltip = null
		stickerKeyboard?.let { StickerKeyboard.Companion.remove(this, it) }
		messageAdapter = null
		layoutManager = null
		stickerKeyboard = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		tooltip = TooltipController(binding.root, R.attr.solmeriaTooltipStyle)

		binding.inputLayout.messageInput.clearFocus()

		// The adapter receives the presenter itself rather than a callback object.
		val adapter = ChatMessagesAdapter(chatPresenter)

		messageAdapter = adapter

		val layoutManager = LinearLayoutManager(requireContext())

		binding.recyclerView.layoutManager = layoutManager
		binding.recyclerView.adapter = adapter
		// List updates are applied with no item animations.
		binding.recyclerView.itemAnimator = null

		this.layoutManager = layoutManager
		// Of the keyboard listener events only sticker clicks reach the presenter. The payload
		// cast throws if a clicked item carries any payload other than a UserSticker.
		this.stickerKeyboard = StickerKeyboard.Companion.create(
			this,
			R.id.sticker_keyboard_container,
			object : StickerKeyboard.StickerKeyboardListener {
				override fun onGroupSelected(groupId: Int) = Unit
				override fun onStoreClicked() = Unit
				override fun onGroupShown(groupId: Int) = Unit
				override fun onClosed() = Unit
				override fun onStickerClicked(sticker: KeyboardItem) {
					chatPresenter.sendSticker(sticker.payload as UserSticker)
				}
			},
		)

		// getDimension returns pixels as a float and toInt truncates it, so 56.7 becomes an offset
		// of 56.
		if (isTabletLayout) {
			stickerKeyboard?.setBottomOffset(
				resources.getDimension(R.dimen.bottom_navigation_height).toInt()
			)
		}

		//Send click
		bindSetListener(
			{ binding.inputLayout.sendButton.setOnClickListener(it) },
			View.OnClickListener { chatPresenter.sendMessage(inputText) }
		)

		//Panel listeners
		bindSetListener({ binding.callPanel.setListener(it) }, object : CallPanel.Listener {
			// Each call-panel button maps to exactly one presenter action.
			override fun onAcceptClicked() {
				chatPresenter.acceptCall()
			}

			override fun onVideoClicked() {
				chatPresenter.startVideo()
			}

			override fun onAudioClicked() {
				chatPresenter.startAudio()
			}

			override fun onDeclineClicked() {
				chatPresenter.declineCall()
			}

			override fun onHangUpClicked() {
				chatPresenter.hangUp()
			}
		})
		// Added and removed as a pair, so each text change reaches onInputTextChanged only while
		// the view is bound.
		bindAddRemoveListener(
			{ binding.inputLayout.messageInput.addTextChangedListener(it) },
			{ binding.inputLayout.messageInput.removeTextChangedListener(it) },
			DialogSizer.textChangedWatcher { chatPresenter.onInputTextChanged(it) }
		)
		// The editor action here and the Enter key listener below send inputText just like the
		// send button, giving three routes into sendMessage.
		bindAddRemoveListener(
			{ binding.inputLayout.messageInput.setOnEditorActionListener(it) },
			{ binding.inputLayout.messageInput.setOnEditorActionListener(null) },
			DialogSizer.sendActionListener { chatPresenter.sendMessage(inputText) }
		)
		bindSetListener(
			{ binding.inputLayout.messageInput.setOnKeyListener(it) },
			DialogSizer.enterKeyListener { chatPresenter.sendMessage(inputText) }
		)

		// The presenter reports its state back through setStickersChecked and setStickersActive.
		bindSetListener({ binding.inputLayout.stickerToggle.setOnCheckListener(it) }) { isChecked: Boolean ->
			chatPresenter.onStickersCheckedChanged(isChecked)
		}

		//Floating button listener
		bindSetListener(
			{ binding.newMessagesButton.setListener(it) },
			NewMessagesButton.Listener { chatPresenter.onNewMessagesClicked() }
		)

		//List listeners
		bindAddRemoveListener(
			{ binding.recyclerView.t(it) },
			{ binding.recyclerView.E1(it) },
			object : RecyclerView.OnScrollListener() {
				// Runs on every scroll step, however small. It reads the local layoutManager
				// captured in onViewCreated, not the nullable field.
				override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
					chatPresenter.onVisibleItemsChanged(
						layoutManager.B2(),
						layoutManager.E2()
					)
				}
			}
		)

		bindAddRemoveListener(
			{ binding.recyclerView.addOnLayoutChangeListener(it) },
			{ binding.recyclerView.removeOnLayoutChangeListener(it) },
			object : View.OnLayoutChangeListener {
				override fun onLayoutChange(
					v: View,
					left: Int,
					top: Int,
					right: Int,
					bottom: Int,
					oldLeft: Int,
					oldTop: Int,
					oldRight: Int,
					oldBottom: Int,
				) {

					// Layout passes that leave all four edges unchanged are ignored.
					val hasChanges = left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom

					if (hasChanges) {
						// Keep the visible messages in place when the list shrinks from the bottom
						val deltaY = oldBottom - bottom
						// Example: bottom moving from 1800 to 1200 gives deltaY 600 and the list
						// scrolls by 600. A growing list gives a negative deltaY and no scroll; a
						// change only to the top or sides gives scrollBy(0, 0).
						if (deltaY >= 0) {
							binding.recyclerView.scrollBy(0, deltaY)
						}
					}
				}
			}
		)

		// Cancelling an edit is left entirely to the presenter.
		bindSetListener(
			{ binding.editMessagePanel.setListener(it) },
			EditMessagePanel.Listener { chatPresenter.onCancelEditing() }
		)
	}

	/**
	 * Calls made after the view is gone are dropped by the availability check and the null-safe
	 * layoutManager.
	 */
	private fun scrollMessagesTo(position: Int) {
		if (isViewAvailable()) {
			layoutManager?.h3(position, 0)
		}
	}

	/**
	 * Inner so it can reach the binding and the fragment's fields. Methods that touch binding
	 * directly need the view to exist when the presenter calls them. Only the toast, the anti-spam
	 * time, the deferred cursor move and the message and scroll paths guard themselves.
	 */
	inner class ChatCallbacksImpl : ChatPresenter.ChatPresenterCallbacks {
		/**
		 * A new ProfileLauncher is built on every call.
		 */
		override fun openUserProfile(interlocutor: UserId) {
			ProfileLauncher(
				requireContext(),
				component.userInfoRepository,
				component.bootstrapRepository
			).open(interlocutor, false)
		}

		override fun showCall(call: Call, media: CallMedia) {
			binding.callPanel.bindCall(call, media)
		}

		/**
		 * Phones only. The anchor is item view 4 of the panel helper's toolbar, and the close
		 * listener on tooltipAnchor dismisses whatever tooltip is showing.
		 */
		override fun showGiftTooltip(isUserStartsWriting: Boolean) {
			if (!isTabletLayout) {

				val anchor = panelHelper.toolbar.getItemView(4)

				binding.tooltipAnchor.setOnCloseTooltipListener { tooltip?.dismiss() }
				tooltip?.show(isUserStartsWriting, anchor) {
					text(R.string.get_noticed_send_a_virtual_gift)
					hasArrow = false
					dismissOnTouch = true
					// Offsets are given in dp; at density 2.0 they become 4 px down and -32 px
					// sideways.
					verticalOffset = DialogSizer.dpToPx(2f)
					horizontalOffset = DialogSizer.dpToPx(-16f)
					build()
				}
			}
		}

		override fun showInterlocutorName(name: String) {
			binding.callPanel.setInterlocutorName(name)
		}

		override fun showProgress(isShown: Boolean) {
			binding.progressIndicator.isVisible = isShown
		}

		override fun showUnreadMessagesCount(count: Int) {
			binding.newMessagesButton.setUnreadMessagesCount(count)
		}

		override fun showNewMessagesButton(isShown: Boolean) {
			binding.newMessagesButton.setShown(isShown)
		}

		override fun setStickersActive(show: Boolean) {
			binding.inputLayout.stickerToggle.setActive(show)
		}

		override fun setStickersChecked(show: Boolean) {
			binding.inputLayout.stickerToggle.setChecked(show)
		}

		override fun showInputPanel(show: Boolean) {
			binding.inputLayout.root.isVisible = show
		}

		/**
		 * A null text hides the panel; any non-null text, even an empty one, shows it.
		 */
		override fun showEditingMessage(metaText: String?) {
			binding.editMessagePanel.isVisible = metaText != null
			binding.editMessagePanel.setText(metaText)
		}

		/**
		 * The new edge effect factory captures this scheme, so overscroll effects created from now
		 * on use its primary color.
		 */
		override fun applyColorScheme(colorScheme: ImColorScheme) {
			binding.statusBar.statusBarView.setBackgroundColor(colorScheme.primaryColor)
			applyStatusColor(colorScheme.statusBarColor)

			binding.messengerEnvelopeState.bindState(
				colorOf(colorScheme.envelopeColor),
				colorScheme.envelopeTint
			)

			//UnreadMessages
			binding.newMessagesButton.setTintColor(colorScheme.primaryColor)

			//Call panel
			binding.callPanel.setTintColors(colorScheme)

			//List
			binding.recyclerView.edgeEffectFactory = object : RecyclerView.EdgeEffectFactory() {
				override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect =
					EdgeEffect(view.context).apply { color = colorScheme.primaryColor }
			}
		}

		/**
		 * Skipped when the fragment has no context.
		 */
		override fun showToast(@StringRes error: Int) {
			context?.let { context ->
				Toast.makeText(context, error, Toast.LENGTH_LONG).show()
			}
		}

		override fun showAntiSpamTime(timeInfo: AntiSpamTime) {
			stickerKeyboard?.setAntiSpamTime(timeInfo)
		}

		/**
		 * The post runs after the new text is applied. The view is checked again because it may be
		 * destroyed before the post runs, and the cursor goes to the end, so "hello" puts it at 5
		 * and null text puts it at 0.
		 */
		override fun setInputText(text: String?) {
			binding.inputLayout.messageInput.setText(text)
			binding.inputLayout.messageInput.post {
				// Move the cursor to the end of the new text
				if (isViewAvailable()) {
					binding.inputLayout.messageInput.setSelection(inputText.length)
				}
			}
		}

		/**
		 * The scroll waits for the adapter's completion callback, so it runs against the new list.
		 * A negative count means no scroll; with 20 old messages, 20 is passed to
		 * scrollMessagesTo.
		 */
		override fun showMessages(messages: List<MessageItem>, oldMessagesCount: Int) {
			messageAdapter?.submitItems(messages) {
				if (oldMessagesCount >= 0) {
					scrollMessagesTo(oldMessagesCount)
				}
			}
		}

		override fun scrollToMessage(position: Int) {
			scrollMessagesTo(position)
		}

		override fun setChatBackground(background: Int) {
			applyBackground(binding.backgroundView, background, false)
		}

		/**
		 * Tablets never set a toolbar title.
		 */
		override fun showTitle(caption: String) {
			if (!isTabletLayout) {
				setToolbarTitle(caption)
			}
		}
	}

}
