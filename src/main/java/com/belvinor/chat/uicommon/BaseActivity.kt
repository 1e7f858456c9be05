/*
 * Base activity that owns a per-instance dependencies provider of type P and drives it through the
 * activity lifecycle. onCreate sets the theme, creates the provider, restores its state and sets
 * up the window, the HostHelper and back handling. The provider then goes through resume, save,
 * stop and destroy alongside the HostHelper. getDependencies works only between onCreate and
 * onDestroy. Messages go to the Compose event emitter or to a Snackbar, depending on the
 * navigator's top screen. Callbacks are found by searching visible fragments depth-first before
 * falling back to the activity itself.
 */
package com.belvinor.chat.uicommon

import screen.ScreenOrientation

import presentation.DependenciesProvider
import presentation.UiEvent

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.view.WindowManager

import androidx.activity.OnBackPressedCallback
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.belvinor.chat.uicommon.fragment.compose.BaseComposableScreenFragment

import host.ActivityCallback
import host.CallbackHost
import host.CallbackUtils
import host.HostHelper

import utils.DialogSizer
import utils.ViewUtils
import utils.WindowUtils

import navigation.BackPressable

import logging.Logger

import java.util.ArrayList

/**
 * Subclasses supply the provider through createDependencies and a fallback theme through
 * getDefaultThemeResId; the layout defaults to R.layout.main_activity.
 */
internal abstract class BaseActivity<P : DependenciesProvider>(
    @LayoutRes contentLayoutId: Int = R.layout.main_activity
) : AppCompatActivity(contentLayoutId), CallbackHost {

    /**
     * Holds at most one progress dialog at a time; it is set to null again by
     * dismissProgressDialog, which onStop also calls.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Set in onCreate and cleared in onDestroy; outside that window it is null.
     */
    private var dependencies: P? = null

    /**
     * Throws IllegalStateException with the given message when called before onCreate or after
     * onDestroy.
     */
    fun getDependencies(): P = checkNotNull(dependencies) { "DependenciesProvider isn't created yet." }

    open fun isNavigationEnabled(): Boolean {
        return false
    }

    fun getTopScreen(): View? {
        // screens provide no anchor view for snackbars
        getDependencies().navigator.topScreen as? BaseScreenFragment2<*>
        return null
    }

    /**
     * Does nothing by default; a subclass overrides it to inflate content into the calling
     * screen's top stub.
     */
    open fun onInflateTopStub(
        callerScreen: BaseScreenFragment2<*>,
        inflater: LayoutInflater,
        topStubView: ViewStub
    ) = Unit

    open fun onInflateBottomStub(
        callerScreen: BaseScreenFragment2<*>,
        inflater: LayoutInflater,
        bottomStubView: ViewStub
    ) = Unit

    open fun onInflateFloatingStub(
        callerScreen: BaseScreenFragment2<*>,
        inflater: LayoutInflater,
        floatingStubView: ViewStub
    ) = Unit

    /**
     * The window's content frame, used as the parent view for every Snackbar shown here.
     */
    open fun getContentView(): View = findViewById(android.R.id.content)

    /**
     * Applied in onCreate only when there is no saved state.
     */
    open fun getScreenOrientation(): ScreenOrientation = ScreenOrientation.PORTRAIT

    /**
     * Delegates to CallbackUtils with this activity as the host.
     */
    override fun addCallback(callback: ActivityCallback) {
        CallbackUtils.addCallback(this, callback)
    }

    override fun removeCallback(callback: ActivityCallback) {
        CallbackUtils.removeCallback(this, callback)
    }


    open fun getScreenTitle(): String = ""

    /**
     * Does nothing when no dialog is showing; the dismiss listener is removed before dismiss() so
     * dismissing does not run it.
     */
    fun dismissProgressDialog() {
        progressDialog?.run {
            hide()
            setOnDismissListener(null)
            dismiss()
        }
        progressDialog = null
    }

    /**
     * Uses !! rather than getDependencies, so calling it outside the onCreate–onDestroy window
     * throws NullPointerException.
     */
    fun canGoBack() = dependencies!!.navigator.hasPreviousScreen()

    /**
     * A call while a dialog is already showing is ignored, so the first message stays on screen.
     */
    fun showProgressDialog(@StringRes stringRes: Int) {
        if (progressDialog != null) return

        val msg = getString(stringRes)
        val dialog = DialogSizer.createProgressDialog(this, msg)
        dialog.show()

        progressDialog = dialog
    }

    /**
     * Plain Snackbar with no action, styled through ViewUtils before it is shown.
     */
    private fun showSnackbar(text: String, @BaseTransientBottomBar.Duration duration: Int) {
        val view = getContentView()
        val s = Snackbar.make(view, text, duration)
        s.d0(getTopScreen())
        ViewUtils.styleSnackbar(s)
        s.m0()
    }

    /**
     * Same as showSnackbar but adds an action labelled with R.string.dismiss.
     */
    private fun showSnackbarWithDismiss(text: String, @BaseTransientBottomBar.Duration duration: Int) {
        val view = getContentView()
        val s = Snackbar.make(view, text, duration)
        val dismissString = s.h.getString(R.string.dismiss)
        s.setAction(dismissString) {
            s.A()
        }
        s.d0(getTopScreen())
        ViewUtils.styleSnackbar(s)
        s.m0()
    }

    /**
     * Unlike showMessage, Compose screens receive a UiEvent.Message.Snackbar here rather than a
     * UiEvent.Message.Text.
     */
    internal fun showTextMessage(text: String, @BaseTransientBottomBar.Duration duration: Int) {
        if (getDependencies().navigator.topScreen is BaseComposableScreenFragment) {
            showComposeSnackbar(text, duration)
        } else {
            showSnackbar(text, duration)
        }
    }

    /**
     * Shows snackbar with provided [text] and [duration] and with button "dismiss" if the top screen
     * is not a [BaseComposableScreenFragment], otherwise sends the message as an event for the
     * composable screen to decide how to show it.
     */
    fun showMessage(text: String, @BaseTransientBottomBar.Duration duration: Int) {
        if (getDependencies().navigator.topScreen is BaseComposableScreenFragment) {
            showComposeMessage(text, duration)
        } else {
            showSnackbarWithDismiss(text, duration)
        }
    }

    /**
     * Sends message to compose view.
     */
    private fun showComposeMessage(text: String, @BaseTransientBottomBar.Duration duration: Int) {
        getDependencies().eventEmitter.emit(UiEvent.Message.Text(text, duration.toSnackbarDuration()))
    }

    /**
     * Sends message to compose view.
     */
    private fun showComposeSnackbar(text: String, @BaseTransientBottomBar.Duration duration: Int) {
        getDependencies().eventEmitter.emit(UiEvent.Message.Snackbar(text, duration.toSnackbarDuration()))
    }

    /**
     * The three Material constants map directly; any other value is read as milliseconds, e.g.
     * 3000 gives SHORT, 7000 gives LONG and 15000 gives INDEFINITE.
     */
    private fun Int.toSnackbarDuration(): UiEvent.Duration {
        return when (this) {
            BaseTransientBottomBar.LENGTH_LONG -> UiEvent.Duration.LONG
            BaseTransientBottomBar.LENGTH_SHORT -> UiEvent.Duration.SHORT
            BaseTransientBottomBar.LENGTH_INDEFINITE -> UiEvent.Duration.INDEFINITE
            else -> when {
                this <= 4000 -> UiEvent.Duration.SHORT
                this <= 10000 -> UiEvent.Duration.LONG
                else -> UiEvent.Duration.INDEFINITE
            }
        }
    }

    /**
     * Sets status bar content color to black representation.
     * Use it for fragments with white background.
     * */
    internal fun setLightStatusBar() {
        // ORs in the light flag, so other system UI flags already set are kept.
        val windowView = window.decorView
        var systemUviFlags = windowView.systemUiVisibility
        systemUviFlags = systemUviFlags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        windowView.systemUiVisibility = systemUviFlags
    }

    /**
     * Sets status bar content color to white representation.
     * Use it for fragments with dark background.
     * */
    internal fun clearLightStatusBar() {
        // ANDs with the inverted flag, so only the light-status-bar bit is cleared.
        val windowView = window.decorView
        var systemUviFlags = windowView.systemUiVisibility
        systemUviFlags = systemUviFlags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        windowView.systemUiVisibility = systemUviFlags
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate, which inflates the content layout passed to
        // the constructor.
        setTheme(getThemeResId())
        super.onCreate(savedInstanceState)
        Logger.info("onCreate $savedInstanceState ${hashCode()}")
        // The provider is created on every onCreate, including recreation, and receives the saved
        // state so it can restore itself.
        dependencies = createDependencies()
        dependencies!!.onCreate(savedInstanceState)

        // Orientation is set only on a fresh start, so recreation keeps whatever orientation was
        // already in effect.
        if (savedInstanceState == null) {
            dependencies!!.orientationController.setOrientation(getScreenOrientation())
        }

        val win = window
        WindowUtils.setupWindow(win, true)

        hostHelper.onCreate(savedInstanceState)

        // Registered with this activity as lifecycle owner, so the dispatcher removes it when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    override fun getHostHelper(): HostHelper = hostHelper

    /**
     * Initialized at construction, so it already exists when onCreate and getHostHelper use it.
     */
    private val hostHelper = HostHelper()

    /**
     * Enabled from the start, so it takes every back press. When canGoBack is false, the press is
     * consumed and nothing happens.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (canGoBack()) {
                try {
                    val backPressable =
                        getDependencies().navigator.topScreen as? BackPressable
                    // Navigation goes back when the top screen is not BackPressable, or when it is
                    // and reports that it did not consume the press.
                    if (backPressable == null || !backPressable.onBackPressed()) {
                        getDependencies().navigator.goBack()
                    }
                } catch (e: Exception) {
                    // failures during back navigation are ignored
                }
            }
        }
    }


    override fun onStart() {
        Logger.info("onStart ${hashCode()}")
        super.onStart()
        // Only asserts the provider exists; it throws NullPointerException if onCreate has not set
        // it.
        dependencies!!
        hostHelper.onStart()
    }

    override fun onResume() {
        Logger.info("onResume ${hashCode()}")
        super.onResume()
        hostHelper.onResume()
    }

    override fun onPostResume() {
        Logger.info("onPostResume ${hashCode()}")
        super.onPostResume()
        hostHelper.onPostResume()
    }

    fun getThemeResId(): Int {
        // The theme comes from the application; when it is not a BaseApp the cast throws, and the
        // subclass default theme is used instead.
        return try {
            (applicationContext as BaseApp).getThemeRes()
        } catch (e: Exception) {
            Logger.error(e)
            getDefaultThemeResId()
        }
    }

    /**
     * Used when the application context is not a BaseApp or when reading its theme throws.
     */
    abstract fun getDefaultThemeResId(): Int

    override fun onPause() {
        Logger.info("onPause ${hashCode()}")
        super.onPause()
        hostHelper.onPause()
    }

    /**
     * The provider is resumed here, after fragments resume, not in onResume.
     */
    override fun onResumeFragments() {
        Logger.info("onResumeFragments ${hashCode()}")
        super.onResumeFragments()
        dependencies!!.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Logger.info("onSaveInstanceState ${hashCode()}")
        super.onSaveInstanceState(outState)
        // Provider state is written before HostHelper state, in the same bundle that onCreate
        // later hands back to both.
        dependencies!!.onSaveInstanceState(outState)
        hostHelper.onSaveInstanceState(outState)
    }

    override fun onNewIntent(intent: Intent) {
        Logger.info("onNewIntent $intent, ${hashCode()}")
        super.onNewIntent(intent)
        // Replaces the stored intent, so later getIntent calls return this newest one.
        setIntent(intent)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        Logger.info("onRestoreInstanceState $savedInstanceState, ${hashCode()}")
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onStop() {
        Logger.info("onStop ${hashCode()}")
        super.onStop()
        // Any progress dialog is dismissed on stop and is not shown again automatically.
        dismissProgressDialog()
        dependencies!!.onStop()
        hostHelper.onStop()
    }

    override fun onDestroy() {
        Logger.info("onDestroy ${hashCode()}")

        // The provider and HostHelper are torn down before super.onDestroy. Clearing the fields
        // afterwards makes getDependencies throw from then on.
        dependencies!!.destroy()
        hostHelper.onDestroy()

        super.onDestroy()
        progressDialog = null
        dependencies = null
    }

    override fun finish() {
        // Destroys the provider early; onDestroy calls destroy again for the same instance, so
        // destroy may run twice.
        dependencies?.destroy()
        super.finish()
    }

    fun setKeepScreenOn(flag: Boolean) {
        if (flag) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Fragments are searched first; the activity itself is returned only if no visible fragment
     * matches and it implements callbackClass.
     */
    fun <T> findCallback(callbackClass: Class<T>): T? {
        return findCallbackInFragments(callbackClass, supportFragmentManager)
                ?: if (callbackClass.isAssignableFrom(javaClass)) this as T else null
    }

    private fun <T> findCallbackInFragments(callbackClass: Class<T>, fm: FragmentManager): T? {
        // Works on a copy of the fragment list and only looks at visible fragments, in list order.
        // A BaseFragment2's children are searched before the fragment itself. For example, a
        // visible BaseFragment2 A with a matching child B returns B even if A also matches.
        return ArrayList(fm.fragments).toList()
            .filter { it.isVisible }
            .mapNotNull { fragment ->
                Logger.debug("finding callback ${callbackClass.name} in ${fragment::class.java.simpleName}")
                // child fragments are searched first; the fragment itself is used only if none of them matches
                fragment.takeIf { BaseFragment2::class.java.isAssignableFrom(it::class.java) }
                    ?.childFragmentManager
                    ?.let { findCallbackInFragments(callbackClass, it) }
                        ?: fragment.takeIf { callbackClass.isAssignableFrom(it::class.java) }
            }
            .firstOrNull() as? T
    }


    /**
     * Called once per onCreate; the result becomes the provider returned by getDependencies.
     */
    internal abstract fun createDependencies(): P
}
