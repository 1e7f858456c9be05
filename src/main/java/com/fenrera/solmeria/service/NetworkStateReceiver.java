/*
 * Broadcast receiver that turns connectivity changes into calls on a NetworkListener and also
 * answers direct questions about the network. Every check, onReceive included, asks
 * ConnectivityManager for the active network again instead of reading the intent's extras, so each
 * call sees the state at that moment.
 */
package com.fenrera.solmeria.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

public class NetworkStateReceiver extends BroadcastReceiver {
	private static final String TAG = NetworkStateReceiver.class.getSimpleName();

	@NonNull
	private final NetworkListener listener;

	public NetworkStateReceiver(@NonNull final NetworkListener listener) {
		this.listener = listener;
	}

	/**
	 * @return true if there's an Internet connection.
	 */
	public boolean isConnected(@NonNull final Context context) {
		final NetworkInfo info = getNetworkInfo(context);
		return info != null && info.getState() == NetworkInfo.State.CONNECTED;
	}

	/**
	 * @return true for Wi-Fi, WiMAX and Ethernet connections, false otherwise.
	 */
	public boolean isHighBandwidth(@NonNull final Context context) {
		// A null info means there is no active network and gives false, as do mobile and every
		// other type not listed below.
		final NetworkInfo info = getNetworkInfo(context);
		if (info != null) {
			final int type = info.getType();
			if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_WIMAX
					|| type == ConnectivityManager.TYPE_ETHERNET) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @see ConnectivityManager#getActiveNetworkInfo()
	 */
	@Nullable
	public NetworkInfo getNetworkInfo(@NonNull final Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
	}

	@Override
	public void onReceive(@NonNull final Context context, @NonNull final Intent intent) {
		final NetworkInfo info = getNetworkInfo(context);
		if (info != null) {
			// Only CONNECTED counts as connected; states such as CONNECTING or SUSPENDED are
			// passed on as a disconnect, carrying that info.
			if (info.getState() == NetworkInfo.State.CONNECTED) {
				notifyConnected(info);
			} else {
				notifyDisconnected(info);
			}
		} else {
			// Having no active network is reported as a disconnect with null info, so
			// onDisconnected must accept null.
			notifyDisconnected((NetworkInfo) null);
		}
	}

	private void notifyConnected(@NonNull final NetworkInfo info) {
		// Any Throwable from the listener is logged and swallowed, so a failing listener cannot
		// break the receiver's onReceive.
		try {
			listener.onConnected(info);
		} catch (Throwable t) {
			Log.e(TAG, "", t);
		}
	}

	private void notifyDisconnected(@Nullable final NetworkInfo info) {
		try {
			listener.onDisconnected(info);
		} catch (Throwable t) {
			Log.e(TAG, "", t);
		}
	}
}
