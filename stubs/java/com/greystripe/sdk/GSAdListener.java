// Stand-in for com.greystripe.sdk.GSAdListener of the Greystripe SDK, which is not served here
// (the caller named it by its obfuscated name ak).
package com.greystripe.sdk;

public interface GSAdListener {

    void onFetchedAd(GSAd ad);

    void onFailedToFetchAd(GSAd ad, GSAdErrorCode errorCode);

    void onAdClickthrough(GSAd ad);

    void onAdDismissal(GSAd ad);

    void onAdCollapse(GSAd ad);

    void onAdExpansion(GSAd ad);
}
