/*
 * Hosts the app's root screen. On creation it attaches per-activity bindings and trackers from the
 * dependency container, builds the presenters for rooms, launch actions, connection state,
 * subscriptions, alert messages and status, and passes the launch intent to the action presenter.
 * The lifecycle callbacks mirror that setup: onStart and onStop forward to the foreground,
 * visibility, session and screen trackers, and onDestroy detaches everything attached in onCreate.
 * Presenters reach back through small inner listener classes, which turn their decisions into
 * router calls, dialogs, toasts, the active-room widget, or the end of the splash condition.
 */
package com.belvinor.chat.presentation.base.root

import actions.ActionCommandMaker
import actions.RootActionView
import actions.ScreenCommandMaker
import annotations.StringResId
import banner.BannerFragment
import billing.SubscriptionLevel
import commands.CommandMakerChain
import connection.ConnectionStatePresenter
import connectivity.ViewCallbacks
import device.DeviceInfo
import di.accountModel
import di.activityBinding
import di.alertsModel
import di.connectionModel
import di.contactsModel
import di.dialogBinding
import di.launchModel
import di.loginModel
import di.messagesModel
import di.navigator
import di.networkModel
import di.notificationsModel
import di.roomsModel
import di.screenBinding
import di.screenConfig
import di.sessionManager
import di.statusModel
import di.subscriptionModel
import di.userModel
import di.windowBinding
import dialog.MessageDialogBuilder
import interpolation.TransitionInterpolator
import navigation.RootActionPresenter
import navigation.RootDependencies
import navigation.RootRouter
import navigation.StatusPresenter
import resources.AppResources
import settings.AppSettings
import settings.ScreenOrientation
import splash.SplashScreenCompat
import subscription.SubscriptionChangedPresenter
import subscription.SubscriptionView
import ui.ActiveRoomWidgetFragment
import util.hasFlag

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.TransitionManager

import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.controller.AppController
import com.belvinor.chat.uicommon.BaseActivity
import com.belvinor.chat.uicommon.ScreenCallback

open class RootActivity : BaseActivity<RootDependencies>(R.layout.navigation_activity),
    RootActionView.ActionPresenterHost, SubscriptionView.Host, ViewCallbacks.Host {

    /**
     * Each presenter field is assigned inside its also block in onCreate; reading one before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var rootPresenter: RootPresenter
    private lateinit var rootActionPresenter: RootActionPresenter
    private lateinit var connectionStatePresenter: ConnectionStatePresenter
    private lateinit var subscriptionChangedPresenter: SubscriptionChangedPresenter
    private lateinit var statusPresenter: StatusPresenter

    /**
     * Holds the inflated floating bar and stays null until a screen that screenConfig marks as
     * having one inflates the stub.
     */
    private var floatingBarView: View? = null

    /**
     * Starts true and is read by the splash keep-on-screen lambda each time it is checked; only
     * ConnectionLostListener.onStateResolved sets it false, after which the condition returns
     * false.
     */
    private var ready = true
    private val themeResId = R.style.Theme_Solmeria

    override fun getDefaultThemeResId(): Int = themeResId

    override fun onInflateFloatingStub(
        callerScreen: ScreenCallback<*>,
        inflater: LayoutInflater,
        floatingStubView: ViewStub
    ) {
        // The check is keyed on the caller's runtime class; when it is false nothing is inflated
        // and the presenter is not notified.
        if (dependencies.screenConfig().hasFloatingBar(callerScreen::class.java)) {
            floatingStubView.layoutResource = R.layout.floating_bar_view_container
            floatingBarView = floatingStubView.inflate()

            // The presenter is told only after inflate returns, so the bar view already exists
            // when it reacts; this relies on rootPresenter having been assigned in onCreate.
            rootPresenter.onFloatingBarInflated(callerScreen::class.java)
        }
    }

    /**
     * Exposes rootActionPresenter through the host interface, so it has the same onCreate
     * precondition as the field.
     */
    override val actionPresenter: RootActionView
        get() = rootActionPresenter

    /**
     * Cast on every read; if the container returns a router of another type, every use throws
     * ClassCastException.
     */
    private val router: RootRouter
        get() = dependencies.router() as RootRouter

    override fun createDependencies(): RootDependencies = RootDependencies(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Installed before super.onCreate, and the lambda reads ready on each check, so the
        // condition holds until the connection-state listener clears the flag.
        SplashScreenCompat.install(this).setKeepOnScreenCondition { ready }
        super.onCreate(savedInstanceState)

        // A null bundle means a fresh launch rather than a recreation after a configuration change
        // or process death, so the session manager hears about fresh starts only.
        if (savedInstanceState == null)
            dependencies.sessionManager().onFreshStart()

        // Each attach here has a matching detach in onDestroy; a binding added here stays attached
        // unless a detach is added there too.
        dependencies.activityBinding().attach(this)
        dependencies.screenBinding().attach(this)
        dependencies.foregroundTracker().attach(this)
        dependencies.visibilityTracker().attach(this)
        dependencies.activityScope().attach(this)
        dependencies.windowBinding().attach(this)
        dependencies.dialogBinding().attach(this)
        dependencies.sessionTracker().attach(this)
        dependencies.screenTracker().attach(this)

        val appController = AppController
        // Undone by unregister in onDestroy.
        appController.components().activityCallbacks.register(this)

        val appResources = AppResources(this)

        // Each presenter is built and stored in its lateinit field by also before being handed to
        // removeCallback, so later host callbacks can reach it.
        removeCallback(
            RootPresenter(
                dependencies.roomsModel(),
                dependencies.userModel(),
                dependencies.contactsModel(),
                dependencies.messagesModel(),
                dependencies.notificationsModel(),
                dependencies.activityScope(),
                dependencies.screenConfig(),
                dependencies.settingsModel(),
                appResources,
                AppSettings(this),
                router,
                appController.components().activeRoomModel,
                ActiveRoomListener(),
                dependencies.sessionManager(),
            ).also {
                rootPresenter = it
            }
        )

        // One ScreenCommandMaker instance is passed both on its own and as the first link of the
        // chain ahead of ActionCommandMaker, so both paths share it.
        val screenCommandMaker = ScreenCommandMaker()
        removeCallback(
            RootActionPresenter(
                dependencies.launchModel(),
                dependencies.connectionModel(),
                dependencies.accountModel(),
                dependencies.sessionManager(),
                dependencies.sessionManager(),
                appResources,
                screenCommandMaker,
                CommandMakerChain(screenCommandMaker, ActionCommandMaker()),
                router,
                dependencies.screenConfig(),
                dependencies.statusModel(),
                dependencies.sessionTracker(),
                appController.components().pushModel,
                appController.components().deepLinkModel,
                dependencies.networkModel(),
            ).also {
                rootActionPresenter = it
            }
        )

        removeCallback(
            ConnectionStatePresenter(
                dependencies.connectionModel(),
                dependencies.networkModel(),
                dependencies.screenConfig(),
                dependencies.sessionManager(),
                dependencies.loginModel(),
                router,
                ConnectionLostListener(),
            ).also {
                connectionStatePresenter = it
            }
        )

        removeCallback(
            SubscriptionChangedPresenter(
                dependencies.subscriptionModel(),
                router,
                SubscriptionListener(),
            ).also {
                subscriptionChangedPresenter = it
            }
        )

        // MessagePresenter is not kept in a field; the activity reaches it only through
        // MessageDialogListener.
        removeCallback(
            MessagePresenter(
                dependencies.alertsModel(),
                dependencies.errorsModel(),
                MessageDialogListener(),
            )
        )

        removeCallback(
            StatusPresenter(
                dependencies.statusModel(),
                router
            ).also {
                statusPresenter = it
            }
        )

        // The banner fragment is added after all presenters exist and before launch handling.
        supportFragmentManager.beginTransaction().apply {
            D(R.id.banner_container, BannerFragment(), null)
            q()
        }

        // Launch handling counts as fresh only when the activity was neither reopened from recents
        // nor recreated. For example, after a rotation savedInstanceState is non-null, so
        // isActionReset is true and handleLaunch receives false; a cold start from the launcher
        // passes true.
        val isActionReset = hasFlag(intent.flags, Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) ||
                savedInstanceState != null

        rootActionPresenter.handleLaunch(!isActionReset, intent)

        // The root layout's bottom margin follows the navigation bar and keyboard insets through
        // applyBottomInsetMargin.
        val rootContainer = findViewById<ConstraintLayout>(R.id.activity_root)
        ViewCompat.setOnApplyWindowInsetsListener(rootContainer) { view, insets ->
            applyBottomInsetMargin(view, insets)
        }
    }

    override fun onDestroy() {
        val appController = AppController
        // The holder releases this instance before the bindings detach; onStart is where this
        // instance becomes the current activity.
        appController.components().activityHolder.release(this)
        appController.components().activityCallbacks.unregister(this)
        dependencies.activityBinding().detach(this)
        dependencies.screenBinding().detach(this)
        dependencies.foregroundTracker().detach(this)
        dependencies.visibilityTracker().detach(this)
        dependencies.activityScope().detach(this)
        dependencies.windowBinding().detach(this)
        dependencies.dialogBinding().detach(this)
        dependencies.sessionTracker().detach(this)
        dependencies.screenTracker().detach(this)

        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents delivered to the running instance go to handleNewIntent, not handleLaunch.
        rootActionPresenter.handleNewIntent(intent)
    }

    /**
     * Each tracker call here is undone in onStop in the same order; the session tracker is paused
     * and resumed rather than detached.
     */
    override fun onStart() {
        super.onStart()
        val appController = AppController
        appController.components().activityHolder.currentActivity = this
        dependencies.foregroundTracker().onStart()
        dependencies.visibilityTracker().onStart()
        dependencies.sessionTracker().resume()
        dependencies.screenTracker().start()
    }

    override fun onStop() {
        super.onStop()
        dependencies.foregroundTracker().onStop()
        dependencies.visibilityTracker().onStop()
        dependencies.sessionTracker().pause()
        dependencies.screenTracker().stop()
    }

    /**
     * The host callbacks forward straight to the presenters built in onCreate.
     */
    override fun refreshConnectionState() {
        connectionStatePresenter.refresh()
    }

    override fun onSubscriptionChanged() {
        subscriptionChangedPresenter.checkSubscription()
    }

    /**
     * Small screens are fixed to portrait; all others follow the sensor.
     */
    override fun getScreenOrientation(): ScreenOrientation {
        return if (DeviceInfo.isSmallScreen(this)) {
            ScreenOrientation.PORTRAIT
        } else {
            ScreenOrientation.SENSOR
        }
    }

    /**
     * Finds the fragment manager that hosts the active-room widget. It returns the top fragment's
     * child manager when the top fragment's class name equals hostTag; otherwise it returns the
     * child manager of a child fragment tagged hostTag. It returns null when there is no top
     * fragment or no match.
     */
    private fun findFragmentManager(hostTag: String): FragmentManager? {
        val topFragment = dependencies.navigator().topFragment() ?: return null

        if (topFragment.javaClass.name == hostTag) {
            return topFragment.childFragmentManager
        }

        return topFragment.childFragmentManager.findFragmentByTag(hostTag)?.childFragmentManager
    }

    private inner class MessageDialogListener : MessagePresenter.Listener {
        override fun showMessage(@StringResId title: Int, message: String) {
            // The title is a string resource id while the message is plain text, and the OK button
            // has a null listener.
            val builder = MessageDialogBuilder(this@RootActivity, 0)
            builder.setTitle(title)
            builder.params.message = message
            builder.setPositiveButton(R.string.ok, null)
            builder.create().show()
        }
    }

    private inner class ConnectionLostListener : ConnectionStatePresenter.Listener {
        /**
         * Called once the presenter has settled the connection state; it only clears ready, which
         * ends the splash keep-on-screen condition.
         */
        override fun onStateResolved() {
            ready = false
        }
    }

    private inner class SubscriptionListener : SubscriptionChangedPresenter.Listener {
        /**
         * Both subscription callbacks delegate to the router, which picks the screen.
         */
        override fun onOpenSubscription() {
            router.showSubscriptionScreen()
        }

        override fun onSubscriptionExpired(expiredSubLevel: SubscriptionLevel) {
            router.showSubscriptionExpired(expiredSubLevel)
        }
    }

    private inner class ActiveRoomListener : RootPresenter.Listener {
        override fun showActiveRoomWidget(show: Boolean, hostTag: String) {
            // Returns without changes when no host fragment manager or container view is found.
            val hostFragmentManager = findFragmentManager(hostTag) ?: return
            val containerView = findViewById<View>(R.id.active_room_widget_container) ?: return

            if (show) {
                // The delayed transition must start before the visibility change so the 150 ms
                // fade captures it.
                TransitionManager.beginDelayedTransition(
                    containerView as ViewGroup,
                    Fade().apply {
                        D(RecyclerView::class.java, true)
                        duration = 150
                        interpolator = TransitionInterpolator()
                    }
                )
                containerView.visibility = View.VISIBLE
                // A new widget fragment is created on every show and tagged with its class name,
                // which is the tag the hide branch looks up.
                val fragment = ActiveRoomWidgetFragment()

                try {
                    hostFragmentManager.beginTransaction().apply {
                        D(containerView.id, fragment, ActiveRoomWidgetFragment::class.java.name)
                        r()
                    }
                    hostFragmentManager.r0()
                } catch (ignored: Exception) {
                }
            } else {
                // Hiding has no transition and touches the fragment manager only when a fragment
                // is found under that tag.
                containerView.visibility = View.GONE
                val fragment =
                    hostFragmentManager.findFragmentByTag(ActiveRoomWidgetFragment::class.java.name)
                if (fragment != null) {
                    hostFragmentManager.beginTransaction().apply {
                        B(fragment)
                        r()
                    }
                }
            }
        }

        override fun showToast(message: String) {
            Toast.makeText(this@RootActivity, message, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        // Keeps the view above the navigation bar, unless the keyboard is open.
        private fun applyBottomInsetMargin(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // For example, a navigation bar bottom of 48 with a keyboard bottom of 0 gives a
            // margin of 48, while an open keyboard with bottom 300 gives 0.
            val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            val keyboardVisible = imeInsets.bottom > 0
            val params = view.layoutParams as ViewGroup.MarginLayoutParams

            params.bottomMargin = if (keyboardVisible) 0 else navigationBars.bottom
            view.layoutParams = params
            // The insets are returned rather than consumed, so child views still receive them.
            return insets
        }
    }
}
