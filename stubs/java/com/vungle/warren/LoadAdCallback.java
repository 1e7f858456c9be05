// Stand-in for com.vungle.warren.LoadAdCallback of the Vungle SDK, which is not served here.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {

    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}
