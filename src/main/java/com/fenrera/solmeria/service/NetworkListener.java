/*
 * Callback pair for network changes; connect always has a NetworkInfo, disconnect may pass null.
 */
package com.fenrera.solmeria.service;

import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface NetworkListener {

    void onConnected(@NonNull NetworkInfo connection);

    void onDisconnected(@Nullable NetworkInfo connection);
}
