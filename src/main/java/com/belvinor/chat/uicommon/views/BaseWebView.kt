/*
 * A WebView that installs a listener-backed client together with a JavaScript object, detaches
 * itself from its parent before being destroyed, and keeps its page history when view state is
 * saved. The saved state is a Bundle that holds the default view state under "superState" plus the
 * WebView's own state.
 */
package com.belvinor.chat.uicommon.views

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.ViewGroup
import com.belvinor.chat.uicommon.ListenerWebViewClient

/**
 * Extended WebView
 */
class BaseWebView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : android.webkit.WebView(context, attrs, defStyleAttr) {

    companion object {
        const val BRIDGE_NAME = "Bridge"
    }

    fun addBridge(listener: ListenerWebViewClient.Listener, bridge: Any) = installBridge(listener, bridge, BRIDGE_NAME)

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface")
    fun installBridge(listener: ListenerWebViewClient.Listener, bridge: Any, interfaceName: String) {
        webViewClient = ListenerWebViewClient().apply { this.listener = listener }
        settings.javaScriptEnabled = true
        addJavascriptInterface(bridge, interfaceName)
    }

    override fun destroy() {
        (parent as? ViewGroup)?.removeView(this)
        super.destroy()
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is Bundle) {
            // Unpacks the nested default state first, then passes the same Bundle to restoreState,
            // matching the layout that onSaveInstanceState writes.
            super.onRestoreInstanceState(state.getParcelable("superState"))
            restoreState(state)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            putParcelable("superState", super.onSaveInstanceState())
            saveState(this)
        }
    }

}
