// Stand-in for com.pubmatic.sdk.openwrap.banner.POBBannerEventListener of the PubMatic OpenWrap SDK core, which is not served here:
// what a POBBannerEvent reports to the banner that owns it.
package com.pubmatic.sdk.openwrap.banner;

import android.view.View;

import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.base.POBBidsProvider;

public interface POBBannerEventListener {

    POBBidsProvider getBidsProvider();

    void onOpenWrapPartnerWin(String bidId);

    void onAdServerWin(View view);

    void onFailed(POBError error);

    void onAdExecutionComplete();

    void onAdClick();

    void onAdOpened();

    void onAdClosed();

    void onAdServerImpressionRecorded();
}
