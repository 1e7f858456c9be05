/*
 * Shows the public leaderboard as a web page in a WebView, with a presenter driving it. The
 * presenter gets its dependencies from the app component and talks back through WebViewCallbacks,
 * which toggles the loading indicator, shows toasts, sets the screen title and loads URLs. The
 * page's JavaScript calls into JsBridge, and each call becomes a presenter event.
 */
package com.belvinor.chat.presentation.ui.leaderboard

import di.AppComponent

import databinding.FragmentPublicLeaderBoardBinding

import core.AdapterDelegate
import core.AdapterDelegates

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.Toast

import com.belvinor.chat.uicommon.BaseFragment2
import com.belvinor.chat.uicommon.FragmentComponents

import model.LeaderboardUsers

import threading.Dispatcher

class PublicLeaderBoardFragment : BaseFragment2<AppComponent>() {

    companion object {

        private fun PublicLeaderBoardFragment.bindingOf() = binding

        private fun PublicLeaderBoardFragment.presenterOf() = presenter

        /**
         * Each dependency is fetched from the same app component, and a new WebViewCallbacks
         * instance is passed in as the presenter's view.
         */
        private fun PublicLeaderBoardFragment.createPresenter() = PublicLeaderBoardPresenter(
            bootstrap = FragmentComponents.component<AppComponent>(this).bootstrap(),
            configRepository = FragmentComponents.component<AppComponent>(this).configRepository(),
            settings = FragmentComponents.component<AppComponent>(this).appSettings(),
            preferences = FragmentComponents.component<AppComponent>(this).chatPreferences(),
            presenterView = WebViewCallbacks()
        )

    }

    private val binding: FragmentPublicLeaderBoardBinding by viewBinding(FragmentPublicLeaderBoardBindingInflater)

    private val presenter: PublicLeaderBoardPresenter by presenterDelegate { createPresenter() }

    override fun createBehaviors(): AdapterDelegates {
        // The presenter is added next to the base class's behaviors rather than replacing them.
        return AdapterDelegates(arrayOf<AdapterDelegate>(super.createBehaviors(), presenter))
    }

    override fun onDestroyView() {
        // The WebView is destroyed whenever the view goes away, and a new one is wired up in
        // onViewCreated.
        bindingOf().webView.destroy()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // JsBridge is an inner class, so its methods can reach this fragment's presenter when the
        // page calls them.
        bindingOf().webView.setup(
            presenter = presenterOf(),
            bridge = JsBridge()
        )
    }

    override fun onBackPressed(): Boolean {
        presenterOf().onBackPressed()
        // Returns true whatever the presenter does, so the presenter alone decides what a back
        // press does.
        return true
    }

    // Called from the leaderboard page's JavaScript.
    inner class JsBridge {

        @JavascriptInterface
        fun addUser(nick: String, namespace: String) {
            // The namespace argument is not used; only the nick reaches the presenter.
            presenterOf().onAddUser(users = LeaderboardUsers.create(userName = nick))
        }

        @JavascriptInterface
        fun link(nick: String, namespace: String, id: String) {
            // The id must be a decimal number that fits in a Long, or toLong() throws.
            presenterOf().onUserLinkClicked(
                users = LeaderboardUsers.create(
                    userName = nick,
                    roomId = id.toLong()
                )
            )
        }

        @JavascriptInterface
        fun refresh() {
            presenterOf().onRefresh()
        }

        @JavascriptInterface
        fun title(title: String) {
            presenterOf().onTitleChanged(title = title)
        }

    }

    inner class WebViewCallbacks : PublicLeaderBoardPresenter.PresenterView {

        override fun setLoadingVisible(visible: Boolean) {
            // GONE rather than INVISIBLE, so the hidden indicator takes up no space.
            bindingOf().loadingIndicator.visibility = if (visible) View.VISIBLE else View.GONE
        }

        override fun showToast(message: String) {
            // A null context, as when the fragment is detached, means no toast is shown.
            context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
        }

        override fun setTitle(title: String) {
            // The title is set later through Dispatcher.post, so setTitleNow checks again that the
            // fragment is still added.
            Dispatcher.post {
                setTitleNow(title)
            }
        }

        override fun loadUrl(url: String) {
            Dispatcher.post {
                loadUrlNow(url)
            }
        }

        private fun loadUrlNow(url: String) {
            // The fragment may have been detached or lost its view between the post and this run,
            // and then the call is dropped.
            if (!isAdded || view == null) return
            val webView = bindingOf().webView
            // The URL is loaded only while the WebView has none, so later calls do not replace a
            // page already loaded.
            if (webView != null && webView.url == null) {
                webView.loadUrl(url)
            }
        }

        private fun setTitleNow(title: String) {
            if (isAdded) {
                setScreenTitle(title)
            }
        }

    }

}
