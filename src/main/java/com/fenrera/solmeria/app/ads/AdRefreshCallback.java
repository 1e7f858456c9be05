/*
 * Adapts AdVisibility.Callback to AdController, turning an ad's completion signal into
 * resumePendingRoomAd on the owning controller.
 */
package com.fenrera.solmeria.app.ads;

import android.support.annotation.NonNull;

final class AdRefreshCallback implements AdVisibility.Callback {
    private final AdController owner;

    private AdRefreshCallback(@NonNull final AdController owner) {
        this.owner = owner;
    }

    public static AdVisibility.Callback create(@NonNull final AdController owner) {
        return  new AdRefreshCallback(owner);
    }

    @Override
    public void onComplete() {
        owner.resumePendingRoomAd();
    }
}
