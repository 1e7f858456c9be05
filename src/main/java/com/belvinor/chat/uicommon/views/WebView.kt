/*
 * A WebView that logs each URL it loads, detaches from its parent before it is destroyed, and
 * offers helpers to add a JavaScript bridge and to call page functions with JSON-encoded
 * arguments.
 */
package com.belvinor.chat.uicommon.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import bridge.JavascriptBridge
import com.google.gson.Gson
import com.belvinor.chat.uicommon.BaseFragment2
import log.Logger
import web.WebViewBridge

/**
 * A base implementation of a WebView used with a BaseFragment2.
 */
@Suppress("MemberVisibilityCanBePrivate", "ProtectedInFinal", "RedundantVisibilityModifier")
open class WebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.webkit.WebView(context, attrs) {

    private var webViewBridge: WebViewBridge? = null

    fun onLoadPage() {
    }

    fun onPageFinished() {
    }

    @SuppressLint("JavascriptInterface")
    fun unregisterFragment(fragment: BaseFragment2<*>) {
        fragment.V0().c0(fragment)
        fragment.V0().D(fragment)
    }

    override fun destroy() {
        (parent as? ViewGroup)?.removeView(this)
        super.destroy()
    }

    override fun loadUrl(url: String) {
        Logger.debug("loadUrl: $url")
        super.loadUrl(url)
    }

    @SuppressLint("JavascriptInterface")
    fun addBridge(bridge: JavascriptBridge) = addJavascriptInterface(bridge, bridge.interfaceName())

    /**
     * Execute [functionName] with the convenient logging.
     */
    fun callJavaScript(functionName: String, params: Any) {
        // Gson turns params into one JSON argument; for example, functionName "f" with listOf(1,
        // 2) builds the script "javascript:f([1,2])".
        val paramsJson = Gson().toJson(params)
        val script = "javascript:$functionName($paramsJson)"
        Logger.debug(">>>>>>: $script")
        // Posting puts the load on the view's message queue, so this method can be called from any
        // thread.
        post {
            loadUrl("javascript:${script}")
        }
    }
}
