/*
 * Hosts a web page in a WebView that calls back into the app through a JavaScript bridge, while a
 * presenter decides what to load and how to react. Page script calls link and share on the bridge
 * object, and both are forwarded to the presenter. The presenter in turn drives the inner view
 * object to toggle loading, load a URL, open a share chooser or show an error. The share launcher
 * is registered in onCreate with an empty result callback, so the chooser's outcome is ignored.
 */
package com.belvinor.chat.presentation.ui.profile.my.shareandearn

import Eg.AppComponent
import Sg.ShareAndEarnFragmentBinding
import Ud.Dispatcher
import Zi.AdapterDelegates
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import androidx.core.view.isGone
import com.belvinor.chat.presentation.R
import com.belvinor.chat.uicommon.BaseFragment2
import com.belvinor.chat.uicommon.component
import i.i_2
import ij.showErrorMessage
import mg.LeaderboardUsers

class ShareAndEarnFragment : BaseFragment2<AppComponent>() {

    // region Private fields
    // Inflates the binding through a reflective lookup of its static inflate method
    private val binding by viewBinding { layoutInflater: LayoutInflater, group: ViewGroup? ->
        try {
            // Any failure in the lookup, the invoke or the cast is rethrown as a RuntimeException
            // that keeps the cause, and it surfaces on first access to binding.
            ShareAndEarnFragmentBinding::class.java
                .getMethod(
                    "d",
                    LayoutInflater::class.java,
                    ViewGroup::class.java,
                    Boolean::class.java
                )
                .invoke(null, layoutInflater, group, false) as ShareAndEarnFragmentBinding
        } catch (e: Exception) {
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }
    private val presenter by presenterDelegate {
        ShareAndEarnPresenter(
            component<AppComponent>(this).bootstrapConfig(),
            component<AppComponent>(this).shareLinkProvider(),
            component<AppComponent>(this).analytics(),
            component<AppComponent>(this).appSettings(),
            component<AppComponent>(this).chatPreferences(),
            ShareAndEarnView(),
        )
    }

    /**
     * Set in onCreate; shareText's safe call launches nothing while it is null.
     */
    private var shareLauncher: i_2<Intent>? = null
    // endregion

    // region Public methods
    override fun getToolbarId(): Int {
        return R.id.application_toolbar
    }

    override fun getPlugins(): AdapterDelegates {
        return AdapterDelegates(presenter, super.getPlugins())
    }
    // endregion

    // region Base fragment methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        shareLauncher = registerForActivityResult(j.b_2.m_2(0)) { }
    }

    override fun onDestroyView() {
        // The WebView is destroyed with the view, before super runs, so its page and bridge do not
        // outlive the layout.
        binding.webView.destroy()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // An empty title leaves no heading text over the web page.
        setTitleText("")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.webView.apply {
            addBridge(presenter, ShareAndEarnJsInterface())
        }

        setBackgroundColor(requireContext().getColor(R.color.bg_1a))
    }

    override fun onBackPressed(): Boolean {
        // Back is always reported as handled; the presenter alone decides what going back does.
        presenter.onBackPressed()
        return true
    }
    // endregion

    inner class ShareAndEarnJsInterface {
        @Suppress("unused", "UNUSED_PARAMETER")
        @JavascriptInterface
        fun link(nick: String, namespace: String, id: String) {
            presenter.onUserLinked(LeaderboardUsers.create(nick, id.toLong()))
        }

        @Suppress("unused", "UNUSED_PARAMETER")
        @JavascriptInterface
        fun share() {
            presenter.onShareClick()
        }
    }

    inner class ShareAndEarnView : ShareAndEarnPresenter.ShareAndEarnViewContract {
        override fun setLoading(isLoading: Boolean) {
            binding.loadingView.isGone = !isLoading
        }

        override fun loadUrl(url: String) {
            // WebView methods must run on the main thread, so the load is posted there.
            Dispatcher.postToUI {
                binding.webView.apply {
                    // Loads only once, because a WebView that already has a URL ignores later
                    // calls. It is also skipped when the fragment has been detached by the time
                    // the post runs.
                    if (this != null && this.url == null && this@ShareAndEarnFragment.context != null) {
                        loadUrl(url)
                        setBackgroundColor(this@ShareAndEarnFragment.context!!.getColor(R.color.bg_1a))
                    }
                }
            }
        }

        override fun shareText(title: String, text: String, hashTag: String, url: String) {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                // For text "Join", hashTag "#x" and url "u", the body is "Join\n#x\nu". The
                // subject is the text alone, and title becomes the chooser heading.
                putExtra(Intent.EXTRA_TEXT, "$text\n$hashTag\n$url")
                putExtra(Intent.EXTRA_SUBJECT, text)
                type = "text/plain"
            }

            shareLauncher?.launch(Intent.createChooser(sendIntent, title))
        }

        override fun showError(errorMessage: String) {
            // Nothing is shown while the fragment is not attached to a context.
            context?.let { showErrorMessage(errorMessage, it) }
        }
    }
}
