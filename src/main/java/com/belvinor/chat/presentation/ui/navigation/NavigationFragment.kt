/*
 * Hosts the main tabbed screen: a bottom navigation bar, a toolbar logo area and one child
 * fragment per tab in a single container. Bar taps and toolbar clicks are forwarded to
 * NavigationPresenter, which calls back through PresenterView to switch tabs, toggle indicators,
 * badges and tooltips, and set the avatar, time and language filter. Each tab switch goes through
 * an obtain method that reuses the child fragment found by its class-name tag or creates and shows
 * a new one, then updates the toolbar for that page. Indicator flags are cached in fields so that
 * updateToolbarForPage can recompute toolbar visibility on every tab change.
 */
package com.belvinor.chat.presentation.ui.navigation

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import avatar.AvatarInfo
import com.google.android.material.navigation.NavigationBarView
import com.belvinor.chat.components.tooltip.TooltipController
import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.databinding.FragmentNavigationBinding
import com.belvinor.chat.presentation.ui.contacts.ContactListFragment
import com.belvinor.chat.presentation.ui.discover.DiscoverFragment
import com.belvinor.chat.presentation.ui.home.HomeFragment
import com.belvinor.chat.presentation.ui.im.conversation.ConversationsFragment
import com.belvinor.chat.presentation.ui.im.conversation.ConversationsTabletFragment
import com.belvinor.chat.presentation.ui.navigation.nested.ContactsView
import com.belvinor.chat.presentation.ui.navigation.nested.ConversationsView
import com.belvinor.chat.uicommon.BaseFragment
import com.belvinor.chat.uicommon.bind
import com.belvinor.chat.uicommon.component
import delegates.AdapterDelegates
import di.AppComponent
import language.LanguageFilter
import logging.Logger
import pages.NavigationPage
import units.dp
import utils.ScreenUtils

class NavigationFragment : BaseFragment<AppComponent>() {

    /**
     * Built lazily by the presenter delegate from the app component's dependencies; PresenterView
     * is its only link back to this fragment, and its callbacks read binding, so they assume the
     * view exists.
     */
    private val navigationPresenter by presenter {
        NavigationPresenter(
            component.languageFilterRepository(),
            component.messagesManager(),
            component.notificationsManager(),
            component.dailyCheckInManager(),
            component.accountManager(),
            component.profileManager(),
            component.tooltipsRepository(),
            component.contactsManager(),
            component.avatarProvider(),
            component.sessionManager(),
            component.chatsManager(),
            component.settingsRepository(),
            component.appFeatures(),
            PresenterView()
        )
    }

    private val binding by viewBinding(FragmentNavigationBinding::bind)

    /**
     * Combines the base class plugins with the presenter in one AdapterDelegates instance.
     */
    override val plugins: AdapterDelegates
        get() = AdapterDelegates(
            super.plugins,
            navigationPresenter
        )

    /**
     * Back is consumed by popping the child back stack first; only when that stack is empty does
     * the base class handle it.
     */
    override fun onBackPressed(): Boolean = popBackStackIfPossible() || super.onBackPressed()

    /**
     * This host reports 0 for all four of its own transition animations; children get their own
     * animation ids in showChildFragment.
     */
    override fun getEnterAnimation(): Int = 0

    override fun getExitAnimation(): Int = 0

    /**
     * Cached once, so every child lookup, pop and transaction in this class goes through the same
     * child manager.
     */
    val childManager by lazy { childFragmentManager }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing and clearing the controller makes later PresenterView tooltip calls no-ops
        // until onViewCreated creates a new one.
        tooltip?.dismiss()
        tooltip = null
    }

    override fun getPopEnterAnimation(): Int = 0

    override fun getToolbarLayoutId(): Int = R.id.toolbar_layout

    override fun handleAction(action: Int) {
        // Goes to the last fragment passed to showChildFragment; reused fragments found by tag do
        // not change it, and nothing happens before the first child is shown.
        currentChildFragment?.handleAction(action)
    }

    /**
     * Counts only this fragment's child back stack, not the activity's.
     */
    override fun isBackStackEmpty(): Boolean = childManager.backStackEntryCount == 0

    override fun onViewCreated(view: View, args: Bundle?) {
        super.onViewCreated(view, args)

        tooltip = TooltipController(binding.root, R.attr.solmeriaTooltipStyle)

        with(binding.navigationBottomBar) {
            this.itemHorizontalTranslationEnabled = false
            // A null tint list lets the menu icons draw in their own colors instead of a tint.
            this.itemIconTintList = null
            bind(this@NavigationFragment, { listener: NavigationBarView.OnItemSelectedListener ->
                    binding.navigationBottomBar.setOnItemSelectedListener(listener)
                },
                NavigationBarView.OnItemSelectedListener { item: MenuItem ->
                    navigationPresenter.selectPage(item.tabFromMenuItem())
                    // Returning true lets the bar show the tapped item as selected; the page to
                    // display is chosen by the presenter.
                    true
                })
        }

        bind(this@NavigationFragment,
            { listener: View.OnClickListener ->
                binding.logoBinding.openNotificationListButton.setOnClickListener(listener)
            },
            View.OnClickListener {
                // The five toolbar buttons below all use the same pattern: a setter lambda plus a
                // listener that forwards one click to the presenter.
                navigationPresenter.onNotificationListClick()
            }
        )
        bind(this@NavigationFragment,
            { listener: View.OnClickListener ->
                binding.logoBinding.profileAvatarLayout.setOnClickListener(listener)
            },
            View.OnClickListener {
                navigationPresenter.onProfileClick()
            }
        )
        bind(this@NavigationFragment,
            { listener: View.OnClickListener ->
                binding.logoBinding.searchButton.setOnClickListener(listener)
            },
            View.OnClickListener {
                navigationPresenter.onSearchClick()
            }
        )
        bind(this@NavigationFragment,
            { listener: View.OnClickListener ->
                binding.logoBinding.languageFilterButton.setOnClickListener(listener)
            },
            View.OnClickListener {
                navigationPresenter.onLanguageFilterClick()
            }
        )
        bind(this@NavigationFragment,
            { listener: View.OnClickListener ->
                binding.logoBinding.openDailyCheckInButton.setOnClickListener(listener)
            },
            View.OnClickListener {
                navigationPresenter.onDailyCheckInClick()
            }
        )
        // The bar's padding is reset to zero whenever insets are applied, and the insets are
        // returned so views further down still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.navigationBottomBar) { v, insets ->
            v.setPadding(0, 0, 0, 0)
            insets
        }
    }

    override fun getPopExitAnimation(): Int = 0

    /**
     * Callback surface for the presenter; every method writes straight to binding or the tooltip
     * controller.
     */
    inner class PresenterView : NavigationPresenter.View {
        override fun selectPage(page: NavigationPage) {
            // Page-to-id mapping comes from tabMenuId, so every NavigationPage has a menu item.
            binding.navigationBottomBar.selectedItemId = page.tabMenuId()
        }

        override fun setBottomBarVisible(b: Boolean) {
            this@NavigationFragment.binding.navigationBottomBar.visibility =
                if (b) VISIBLE else GONE
        }

        override fun showContactsTab() {
            obtainContactsFragment()
        }

        override fun showPage(page: NavigationPage) {
            updateToolbarForPage(page)
        }

        override fun setDailyCheckInButton(checkInIsAvailable: Boolean) {
            // The flag is stored so updateToolbarForPage can reapply it; the button stays hidden
            // while the tablet messages page is active even if check-in is available.
            dailyCheckInIsAvailable = checkInIsAvailable
            this@NavigationFragment.binding.logoBinding.openDailyCheckInButton.visibility =
                if (!isMessagesTabActive && dailyCheckInIsAvailable) VISIBLE else GONE
        }

        override fun setCheckInIndicator(b: Boolean) {
            checkInIsAvailable = b
            binding.logoBinding.checkInIsAvailableIndicator.visibility =
                if (!isMessagesTabActive && checkInIsAvailable) VISIBLE else GONE
        }

        override fun showMessagesTab() {
            // Tablets get the tablet conversations fragment, phones the regular one; both are
            // tagged separately, so each keeps its own instance.
            if (isTablet) {
                obtainConversationsTabletFragment()
            } else {
                obtainConversationsFragment()
            }
        }

        override fun clearBadge(page: NavigationPage) {
            binding.navigationBottomBar
                .getBadge(page.tabMenuId())?.run {
                    isVisible = false
                    clearNumber()
                }
        }

        override fun showDiscoverTab() {
            obtainDiscoverFragment()
        }

        override fun showHomeTab() {
            obtainHomeFragment()
        }

        override fun setUnreadIndicator(b: Boolean) {
            hasUnreadNotifications = b
            this@NavigationFragment.binding.logoBinding.hasUnreadNotificationsIndicator.visibility =
                if (!isMessagesTabActive && hasUnreadNotifications) VISIBLE else GONE

        }

        override fun setAvatar(avatar: AvatarInfo) {
            binding.logoBinding.profileAvatar.setInfo(avatar)
        }

        override fun isDiscoverSelected(): Boolean {
            // Answers with isRootShowing, which is true only while the container holds no child
            // fragment.
            return isRootShowing
        }

        override fun showBadge(
            page: NavigationPage,
            unreadMessagesCount: Long
        ) {
            binding.navigationBottomBar
                .getOrCreateBadge(page.tabMenuId()).run {
                    isVisible = true
                    // The Long count is narrowed with toInt() before it is shown on the badge.
                    number = unreadMessagesCount.toInt()
                    backgroundColor =
                        requireContext().getColor(R.color.indicator_1a)
                    badgeTextColor =
                        requireContext().getColor(R.color.indicator_2a)
                }
        }

        override fun setTime(time: String) {
            binding.logoBinding.solmeriaTime.text = time
        }

        override fun showNotificationTooltipFor(isVisible: Boolean) {
            // The close listener reports back to the presenter; no tooltip is shown after
            // onDestroyView because tooltip is null then.
            tooltip?.show(isVisible, binding.logoBinding.openNotificationListButton) {
                text(R.string.now_you_have_a_notification_section)
                arrow = false
                offset = dp(10f)
                setOnCloseListener {
                    navigationPresenter.onNotificationTooltipClosed()
                }
                build()
            }
        }

        override fun showDailyCheckInTooltip(isVisible: Boolean) {
            tooltip?.show(isVisible, binding.logoBinding.openDailyCheckInButton) {
                text(R.string.now_daily_check_in_is_here)
                arrow = false
                offset = dp(10f)
                setOnCloseListener { navigationPresenter.onDailyCheckInTooltipClosed() }
                build()
            }
        }

        override fun showLanguageFilterTooltipFor(isVisible: Boolean) {
            // The button is visible only on the Discover page per updateToolbarForPage, so on
            // other pages this request is ignored entirely.
            if (binding.logoBinding.languageFilterButton.visibility == VISIBLE) {
                tooltip?.show(isVisible, binding.logoBinding.languageFilterButton) {
                    text(R.string.you_can_change_the_language_filter_here)
                    arrow = false
                    margin = dp(1f)
                    setOnCloseListener { navigationPresenter.onLanguageFilterTooltipClosed() }
                    build()
                }
            }

        }

        override fun dismissTooltip() {
            tooltip?.dismiss()
        }

        override fun showLanguageFilter(languageFilter: LanguageFilter) {
            // Only the filter's country code is shown as the button text.
            binding.logoBinding
                .languageFilterButton
                .text = languageFilter.countryCode
        }
    }

    /**
     * Inside post, the Contacts item is selected, the fragment is found or created, and only then
     * is the optional action run with that fragment.
     */
    fun openContacts(action: ((ContactsView) -> Unit)? = null) {
        post {
            binding.navigationBottomBar.selectedItemId = R.id.menu_contacts
            val fragment = obtainContactsFragment()
            action?.invoke(fragment)
        }
    }

    fun openMessages(action: ((ConversationsView) -> Unit)? = null) {
        post {
            binding.navigationBottomBar.selectedItemId = R.id.menu_messages
            val fragment = if (isTablet) {
                obtainConversationsTabletFragment()
            } else {
                obtainConversationsFragment()
            }
            // Both the tablet and phone conversations fragments are cast to ConversationsView
            // before the action receives them.
            action?.invoke(fragment as ConversationsView)
        }
    }

    fun selectDiscover() {
        post {
            binding.navigationBottomBar.selectedItemId = R.id.menu_discover
            obtainDiscoverFragment()
        }
    }

    /**
     * Switches to Discover only when the container is empty; with any child shown, nothing
     * changes.
     */
    fun selectDiscoverIfRoot() {
        post {
            if (isRootShowing) {
                binding.navigationBottomBar.selectedItemId = R.id.menu_discover
                obtainDiscoverFragment()
            }
        }
    }

    val isRootShowing: Boolean
        get() = childManager.findFragmentById(containerId) == null

    private fun MenuItem.tabFromMenuItem(): NavigationPage =
        when (itemId) {
            R.id.menu_home -> NavigationPage.HOME
            R.id.menu_discover -> NavigationPage.DISCOVER
            R.id.menu_messages -> NavigationPage.MESSAGES
            R.id.menu_contacts -> NavigationPage.CONTACTS
            else -> throw RuntimeException("Unknown bottom navigation item id")
        }

    private fun NavigationPage.tabMenuId(): Int =
        when (this) {
            NavigationPage.HOME -> R.id.menu_home
            NavigationPage.DISCOVER -> R.id.menu_discover
            NavigationPage.MESSAGES -> R.id.menu_messages
            NavigationPage.CONTACTS -> R.id.menu_contacts
        }

    private val containerId: Int = R.id.navigation_fragment_container

    /**
     * Read lazily through requireContext, so first use must happen while attached; HOME maps to
     * null because the logo image replaces the title.
     */
    private val tabTitles: Map<NavigationPage, String?> by lazy {
        mapOf(
            NavigationPage.HOME to null,
            NavigationPage.DISCOVER to requireContext().getString(
                R.string.tab_discover
            ),
            NavigationPage.MESSAGES to requireContext().getString(
                R.string.messages
            ),
            NavigationPage.CONTACTS to requireContext().getString(
                R.string.title_contacts
            )
        )
    }

    // True while the messages page is shown on a tablet; the toolbar actions are hidden then.
    private var isMessagesTabActive = false
    private var currentChildFragment: BaseFragment<*>? = null
    /**
     * Computed once per fragment instance from the screen at first use.
     */
    private val isTablet: Boolean by lazy { ScreenUtils.isTablet(requireContext()) }
    /**
     * Cached presenter flags; updateToolbarForPage combines each with isMessagesTabActive rather
     * than trusting current view visibility.
     */
    private var checkInIsAvailable: Boolean = false
    private var hasUnreadNotifications: Boolean = false
    private var dailyCheckInIsAvailable: Boolean = false
    private var tooltip: TooltipController? = null

    /**
     * Example: MESSAGES on a tablet sets isMessagesTabActive true, which hides the notification
     * button, check-in button, all indicators and the avatar; the same page on a phone keeps them.
     * HOME shows logo, search and time and hides the title; DISCOVER shows title, search and the
     * language filter button.
     */
    private fun updateToolbarForPage(page: NavigationPage) {
        isMessagesTabActive = page == NavigationPage.MESSAGES && isTablet
        with(binding.logoBinding) {

            navigationLogoImage.visibility = if (page == NavigationPage.HOME) VISIBLE else GONE
            title.visibility = if (page != NavigationPage.HOME) VISIBLE else GONE
            title.text = tabTitles[page]
            searchButton.visibility =
                if (page == NavigationPage.HOME || page == NavigationPage.DISCOVER) VISIBLE else GONE
            solmeriaTimeTitle.visibility = if (page == NavigationPage.HOME) VISIBLE else GONE
            solmeriaTime.visibility = if (page == NavigationPage.HOME) VISIBLE else GONE
            languageFilterButton.visibility = if (page == NavigationPage.DISCOVER) VISIBLE else GONE
            openDailyCheckInButton.visibility =
                if (!isMessagesTabActive && dailyCheckInIsAvailable) VISIBLE else GONE
            checkInIsAvailableIndicator.visibility =
                if (!isMessagesTabActive && checkInIsAvailable) VISIBLE else GONE
            openNotificationListButton.visibility = if (!isMessagesTabActive) VISIBLE else GONE
            hasUnreadNotificationsIndicator.visibility =
                if (!isMessagesTabActive && hasUnreadNotifications) VISIBLE else GONE
            profileAvatarLayout.visibility =
                if (isMessagesTabActive) GONE else VISIBLE
        }
    }

    private fun showChildFragment(fragment: BaseFragment<*>, tag: String) {
        // The lambda parameter shadows the method's fragment argument, so inside this loop
        // fragment means each existing child. Each child's tag is popped with
        // POP_BACK_STACK_INCLUSIVE; an IllegalStateException is logged and the loop goes on to the
        // next child.
        childManager.fragments.forEach { fragment ->
            fragment.tag?.let {
                try {
                    childManager.popBackStack(it, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                } catch (e: IllegalStateException) {
                    Logger.log(e)
                }

            }
        }
        // Set before the transaction so handleAction targets the new child at once, even before
        // the commit runs.
        currentChildFragment = fragment

        // The replace is not added to the back stack, and commitAllowingStateLoss avoids throwing
        // when state is already saved, at the cost of the change possibly not surviving a restore.
        childManager.beginTransaction()
            .setCustomAnimations(
                fragment.getEnterAnimation(),
                fragment.getExitAnimation(),
                fragment.getPopEnterAnimation(),
                fragment.getPopExitAnimation()
            )
            .replace(containerId, fragment, tag)
            .commitAllowingStateLoss()
    }

    /**
     * Reuses the ContactListFragment found under its class-name tag without any transaction; only
     * a missing one is created and shown. The toolbar is updated in both cases.
     */
    private fun obtainContactsFragment(): ContactListFragment {
        val fragmentName = ContactListFragment::class.java.name
        val fragment =
            childManager.findFragmentByTag(fragmentName) as? ContactListFragment
                ?: ContactListFragment().also { showChildFragment(it, fragmentName) }
        updateToolbarForPage(NavigationPage.CONTACTS)
        return fragment
    }

    private fun obtainDiscoverFragment(): DiscoverFragment {
        val fragmentName = DiscoverFragment::class.java.name
        val fragment =
            childManager.findFragmentByTag(fragmentName) as? DiscoverFragment
                ?: DiscoverFragment().also { showChildFragment(it, fragmentName) }
        updateToolbarForPage(NavigationPage.DISCOVER)
        return fragment
    }

    /**
     * Declared as BaseFragment<*>, which is why openMessages casts the result to
     * ConversationsView.
     */
    private fun obtainConversationsFragment(): BaseFragment<*> {
        val fragmentName = ConversationsFragment::class.java.name
        val fragment =
            childManager.findFragmentByTag(fragmentName) as? ConversationsFragment
                ?: ConversationsFragment().also { showChildFragment(it, fragmentName) }
        updateToolbarForPage(NavigationPage.MESSAGES)
        return fragment
    }

    private fun obtainConversationsTabletFragment(): ConversationsTabletFragment {
        val fragmentName = ConversationsTabletFragment::class.java.name
        val fragment =
            childManager.findFragmentByTag(fragmentName) as? ConversationsTabletFragment
                ?: ConversationsTabletFragment().also { showChildFragment(it, fragmentName) }
        // Shares the MESSAGES toolbar state with the phone variant; isMessagesTabActive becomes
        // true here because isTablet holds on this path.
        updateToolbarForPage(NavigationPage.MESSAGES)
        return fragment
    }

    private fun obtainHomeFragment(): HomeFragment {
        val fragmentName = HomeFragment::class.java.name
        val fragment =
            childManager.findFragmentByTag(fragmentName) as? HomeFragment
                ?: HomeFragment().also { showChildFragment(it, fragmentName) }
        updateToolbarForPage(NavigationPage.HOME)
        return fragment
    }

    private fun popBackStackIfPossible(): Boolean {
        // The result reflects the stack before the pop, so true is returned even when
        // popBackStackImmediate threw and was only logged.
        val isBackStackNotEmpty = !isBackStackEmpty()
        if (isBackStackNotEmpty) {
            try {
                childManager.popBackStackImmediate()
            } catch (e: IllegalStateException) {
                Logger.log(e)
            }
        }
        return isBackStackNotEmpty
    }
}
