/*
 * Hosts a room settings web page in a WebView and keeps the toolbar title and a progress indicator
 * in step with it. The presenter drives the screen through RoomSettingsView, while the page
 * reports title changes through a JavaScript bridge that forwards them to the presenter. System
 * back first walks the WebView's history before falling back to the base fragment, whereas
 * handleBack always hands control to the presenter.
 */
package com.belvinor.chat.presentation.ui.profile.my.room

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import com.belvinor.chat.uicommon.BaseFragment
import com.belvinor.chat.uicommon.applyWindowInset
import com.belvinor.chat.uicommon.component
import core.AdapterDelegates
import databinding.FragmentRoomSettingsBinding
import di.AppComponent
import threading.Dispatcher

class RoomSettingsFragment : BaseFragment<AppComponent>() {

    private val binding: FragmentRoomSettingsBinding by bindingDelegate(RoomSettingsFragmentBindingInflater)

    private val presenter: RoomSettingsPresenter by presenterDelegate {
        RoomSettingsPresenter(
            component.appScope(),
            component.currentRoom(),
            component.chatPrefs(),
            RoomSettingsView(),
        )
    }

    override fun getAdapters(): AdapterDelegates {
        return AdapterDelegates(super.getAdapters(), presenter)
    }

    override fun onBackPressed(): Boolean {
        val webView = binding.roomSettingsWebView

        return if (webView.canGoBack()) {
            webView.goBack()
            true
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroyView() {
        // Destroys the WebView before the base class tears down the view, while the binding still
        // resolves.
        binding.roomSettingsWebView.destroy()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        binding.roomSettingsWebView.setup(presenter, TitleJsBridge())
        ViewCompat.setOnApplyWindowInsetsListener(binding.roomSettingsContainer) { v, insets ->
            applyWindowInset(v, insets.s(), false)
            insets
        }
    }

    override fun handleBack(): Boolean {
        presenter.onBackClicked()
        // Returning true marks back as handled no matter what the presenter does.
        return true
    }

    private inner class RoomSettingsView : RoomSettingsPresenter.View {

        override fun setLoading(isLoading: Boolean) {
            // Presenter calls can arrive while no view exists; they are ignored then.
            if (isViewReady()) binding.roomSettingsLoadProgress.isVisible = isLoading
        }

        override fun updateTitle(title: String) {
            // Posted through Dispatcher, and isAdded is checked again when the post runs because
            // the fragment may have been detached meanwhile.
            Dispatcher.post {
                if (this@RoomSettingsFragment.isAdded) {
                    showTitle(title)
                }
            }
        }

        override fun loadUrl(url: String) {
            Dispatcher.post {
                // Only the first page is loaded; later calls keep the current navigation.
                if (isViewReady()) binding.roomSettingsWebView.takeIf { it.url == null }?.loadUrl(url)
            }
        }
    }

    /**
     * Its method is called only from page JavaScript, never from Kotlin.
     */
    @Suppress("UNUSED")
    private inner class TitleJsBridge {

        /**
         * Without this annotation the method is not exposed to the page's JavaScript.
         */
        @JavascriptInterface
        fun title(title: String) {
            // WebView invokes bridge methods on its own background thread, not the main thread.
            presenter.onTitleChanged(title)
        }
    }
}
