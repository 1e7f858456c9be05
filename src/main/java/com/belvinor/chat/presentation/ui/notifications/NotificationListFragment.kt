/*
 * Shows the user's notifications in a list driven by a NotificationListPresenter, with the
 * fragment's inner renderer acting as the presenter's view. The adapter and list are set up in
 * onViewCreated, and item clicks and the mark-all button are forwarded to the presenter. The
 * adapter is dropped in onDestroyView. When the presenter delivers new items, the renderer records
 * whether the list was at its top and, 100 ms later, may call O1 with position 0.
 */
package com.belvinor.chat.presentation.ui.notifications

import base.AdapterDelegates
import di.AppComponent
import display.ScreenUtils
import items.ItemAdapter
import items.ListItem
import logging.Logger
import model.Notification
import model.RefreshCallback
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvinor.chat.presentation.R
import com.belvinor.chat.uicommon.BaseFragment2
import com.belvinor.chat.uicommon.bindMarkAllClick
import com.belvinor.chat.uicommon.bindRefreshCallbacks
import com.belvinor.chat.uicommon.componentOf

internal class NotificationListFragment : BaseFragment2<AppComponent>() {

    override fun getLayoutId() = R.id.toolbar_layout

    /**
     * Built through the base class's presenter delegate; componentOf is cast to AppComponent
     * separately for each of the two repositories and the settings.
     */
    private val presenter by createPresenterDelegate {
        val repository = (componentOf() as AppComponent).notificationRepository()
        val userRepository = (componentOf() as AppComponent).userRepository()
        val appSettings = (componentOf() as AppComponent).appSettings()

        NotificationListPresenter(
            notificationRepository = repository,
            userRepository = userRepository,
            appSettings = appSettings,
            view = NotificationViewRenderer()
        )
    }

    private val binding by createViewBindingDelegate(NotificationListBindingInflater)

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is non-null only while a view
     * exists.
     */
    private var adapter: ItemAdapter? = null

    override fun getCompositeSources(): AdapterDelegates {
        return AdapterDelegates(super.getCompositeSources(), presenter)
    }

    private val refreshListener = object : RefreshCallback(0) {
        override fun onRefresh() {
            presenter.refresh()
        }
    }

    override fun onDestroyView() {
        adapter = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        val title = getString(R.string.notifications_screen_title)
        setToolbarTitle(title)
        applyBackgroundColor()
    }

    private fun applyBackgroundColor() {
        val context = requireContext()
        val colorRes = when (ScreenUtils.isTablet(context)) {
            true -> R.color.cfa_2558_notification_screen_tablet_bg
            else -> R.color.cfa_2558_notification_screen_phone_bg
        }
        // Logs an error instead of touching the binding when no view exists.
        if (this.isBindingAvailable()) {
            binding.container.setBackgroundColor(requireContext().getColor(colorRes))
        } else {
            Logger.logError(RuntimeException("Binding is not available"))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = NotificationAdapter(
            listener = object : NotificationAdapter.Listener {
                override fun onNotificationClick(notification: Notification) {
                    presenter.onNotificationClick(notification)
                }

                override fun onNotificationLongClick(notification: Notification) {
                    presenter.onNotificationLongClick(notification)
                }
            }
        )

        with(binding.notificationList) {
            // Inside with, a bare adapter means the RecyclerView's own property, so the fragment's
            // field needs the qualified this.
            adapter = this@NotificationListFragment.adapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        bindMarkAllClick(
            setListener = { binding.markAllAsReadButton.setOnClickListener(it) },
            onClick = { presenter.onMarkAllAsReadClick() }
        )
        bindRefreshCallbacks(
            addRefreshCallback = { binding.notificationList.t(it) },
            removeRefreshCallback = { binding.notificationList.E1(it) },
            callback = refreshListener
        )
    }

    private fun scrollToTopIfVisible(wasAtTop: Boolean) {
        // Acts only if the view still exists, the list was at its top before the update, and it
        // can now scroll up, which means the update left it below the top.
        if (isBindingAvailable() && wasAtTop && binding.notificationList.canScrollVertically(-1)) {
            binding.notificationList.O1(0)
        }
    }

    private inner class NotificationViewRenderer : NotificationListPresenter.ListView {

        override fun showProgress(show: Boolean) {
            binding.progress.isVisible = show
        }

        override fun showMarkAllButton(show: Boolean) {
            binding.markAllAsReadButton.isVisible = show
        }

        override fun showNotifications(notifications: List<ListItem>) {
            // Read before setItems, because the new items can move the scroll position; false from
            // canScrollVertically(-1) means the list is already at its top.
            val wasAtTop = !binding.notificationList.canScrollVertically(-1)

            // Non-null only between onViewCreated and onDestroyView, so the presenter must call
            // this only while the view exists.
            adapter!!.setItems(notifications)

            refreshListener.scrollOnRefresh = true
            // The check waits 100 ms so the new items can lay out first; scrollToTopIfVisible
            // rechecks the binding in case the view is destroyed in the meantime.
            binding.notificationList.postDelayed({ scrollToTopIfVisible(wasAtTop) }, 100)
        }

        override fun showEmptyView(show: Boolean) {
            binding.emptyLayout.emptyView.isVisible = show
        }
    }
}
