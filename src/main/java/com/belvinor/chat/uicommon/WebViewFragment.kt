/*
 * Fragment that displays one web page whose URL, title and JavaScript setting come from
 * WebViewArgs. The view is set up in onViewCreated, which installs a client delegate, attaches the
 * fragment to the web view, applies the setting and loads the URL. onStart sets the title, and
 * onDestroyView destroys the web view.
 */
package com.belvinor.chat.uicommon

import aj.WebViewState
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import java.io.Serializable

open class WebViewFragment : BaseFragment2<WebViewState>() {

    class WebViewArgs(
        val url: String,
        val title: String,
        val javaScriptEnabled: Boolean,
    ) : Serializable

    val binding by viewBinding(BindingInflater)

    /**
     * When the fragment has no arguments, it falls back to an empty URL and title with JavaScript
     * enabled.
     */
    val args: WebViewArgs
        get() = argsOr(WebViewArgs("", "", true))

    override fun onStart() {
        super.onStart()

        binding?.webView

        setTitle(args.title)
    }

    override fun onStop() {
        super.onStop()

        binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val listener = object : WebViewClientDelegate.Listener {

            override fun onReceivedError(errorCode: Int?, description: String?) = Unit

            override fun onPageStarted(url: String?) = Unit

            // Page errors and page starts are ignored, and only a finished page hides the progress
            // indicator.
            override fun onPageFinished() {
                setProgressVisible(false)
            }
        }

        // The bridge is registered and the client installed only when a web view exists in the
        // binding.
        binding?.webView?.let { webView ->
            bridge.register(this)

            webView.webViewClient = WebViewClientDelegate(
                WebViewClientDelegate.Listeners(
                    null,
                    listener
                )
            )
        }

        binding?.webView?.attachFragment(this)

        binding?.webView?.settings?.javaScriptEnabled = args.javaScriptEnabled

        binding?.webView?.loadUrl(args.url)
    }

    fun setProgressVisible(visible: Boolean) {
        binding?.progress?.isVisible = visible
    }

    override fun onDestroyView() {
        // The web view is destroyed before super.onDestroyView, while the binding is still
        // reachable.
        binding?.webView?.destroy()

        super.onDestroyView()
    }
}
