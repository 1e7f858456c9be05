package com.pubmatic.sdk.openwrap.eventhandler.dfp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.pubmatic.sdk.openwrap.core.POBBid;

/**
 * Listener to get notify for {@link AdManagerAdRequest} configuration.
 */
public interface GAMConfigListener {

    /**
     * Use to add additional targeting parameters or configuration that may be appropriate for the request to ad server.
     *
     * @param requestBuilder {@link AdManagerAdRequest.Builder} to configure setting in request.
     * @param ongoingBid     on going {@link POBBid}, may be null.
     */
    void configure(@NonNull AdManagerAdRequest.Builder requestBuilder, @Nullable POBBid ongoingBid);
}
