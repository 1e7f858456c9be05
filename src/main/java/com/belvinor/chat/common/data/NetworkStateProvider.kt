/*
 * Tracks whether the device has a network connection and keeps the answer as a boolean in
 * connectionState. On Android Q and later, a default-network callback pushes true when a network
 * becomes available and false when it is lost. On older versions, a broadcast receiver for the
 * connectivity-change action re-reads the active network info through updateState. Registration
 * happens in the constructor, so unregister must be called once when the provider is no longer
 * needed. On pre-Q devices, observeConnected and isConnectedNow first refresh the state when
 * requireValue gives false or a refresh is forced.
 */
package com.belvinor.chat.common.data

import Ek.J_2
import Kk.a_2
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import connectivity.connectivityManager
import il.b_2
import reactive.requireValue

class NetworkStateProvider(private val context: Context) {

    /**
     * Starts at false, so readers see a disconnected state until a callback or broadcast reports
     * otherwise.
     */
    private val connectionState: b_2<Boolean> =
        b_2.L8(false)

    private val connectivityReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateState(context)
        }
    }

    /**
     * Lazy, so the callback is created only when first needed. Registration and unregistration
     * both go through getNetworkCallback and get the same instance, which
     * unregisterNetworkCallback requires.
     */
    private val networkCallback =
        lazy { ConnectivityCallback() }

    init {
        if (isQOrLater()) {
            // If connectivityManager returns null, no callback is registered and the state stays
            // false.
            connectivityManager(context)
                ?.registerDefaultNetworkCallback(getNetworkCallback())
        } else {
            val intentFilter = IntentFilter()
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
            // A null scheduler delivers the broadcasts on the main thread.
            context.registerReceiver(connectivityReceiver, intentFilter, null, null)
        }
    }

    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean {
        val connectMan = connectivityManager(context)
        val active = connectMan?.activeNetworkInfo
        // A null manager or a missing active network both count as disconnected.
        return active?.isConnectedOrConnecting ?: false
    }

    @JvmOverloads
    fun observeConnected(forceUpdate: Boolean = false): J_2<Boolean> {
        // On Q and later the callback keeps the state current, so the manual refresh runs only on
        // older versions.
        if (!isQOrLater() && (!requireValue(connectionState) || forceUpdate)) {
            updateState(context)
        }
        return connectionState.q3().R1(a_2.a);
    }

    fun isConnectedNow(forceUpdate: Boolean = false): Boolean {
        if (!isQOrLater() && (!requireValue(connectionState) || forceUpdate)) {
            updateState(context)
        }
        // Falls back to false when M8 yields null.
        return connectionState.M8() ?: false
    }

    fun isQOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    private fun getNetworkCallback(): ConnectivityCallback = networkCallback.value

    fun unregister() {
        if (isQOrLater()) {
            val connectedMgr = connectivityManager(context)
            connectedMgr?.unregisterNetworkCallback(getNetworkCallback())
        } else {
            // unregisterReceiver throws if the receiver is not registered, so this must be called
            // at most once on pre-Q devices.
            context.unregisterReceiver(connectivityReceiver)
        }
    }

    fun updateState(context: Context) {
        var connected: Boolean
        // Any exception from the lookup is reported as disconnected instead of propagating to the
        // caller.
        try {
            connected = isNetworkConnected(context)
        } catch (ex: Exception) {
            connected = false
        }
        connectionState.onNext(connected)

    }

    /**
     * Inner, so the callbacks can write straight into the outer connectionState.
     */
    private inner class ConnectivityCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            connectionState.onNext(true)
        }

        override fun onLost(network: Network) {
            connectionState.onNext(false)
        }
    }

}
