/*
 * Adapts an InMobi interstitial to the Vmax custom-ad contract. loadAd copies optional targeting
 * values from the local params into static InMobiSdk settings, initialises the SDK once through a
 * flag in Constants, then builds and loads an InMobiInterstitial with this object as its listener.
 * The SDK's callbacks are relayed to the stored VmaxCustomAdListener, and showAd does nothing
 * until loadAd has created the ad. Failures reach the listener as onAdFailed, with code 0 unless
 * the SDK supplies a status.
 */
package com.dorvero.android.ads.mediation.partners;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.dorvero.android.ads.util.Constants;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class InmobiInterstitial extends VmaxCustomAd implements InMobiInterstitial.InterstitialAdListener {

    /**
     * Created in loadAd and cleared by onInvalidate; showAd checks it for null before use.
     */
    private InMobiInterstitial interstitialAd;
    /**
     * Public and mutable, so callers can silence most of the logging, though several lines log
     * regardless of it.
     */
    public boolean LOGS_ENABLED = true;
    /**
     * Stored at the start of loadAd and used by every relayed SDK callback.
     */
    private VmaxCustomAdListener adListener;

    /**
     * Both keys must be present in serverExtras, or the load fails with code 0 before the SDK is
     * touched.
     */
    private final static String ACCOUNT_ID_KEY = "accountid";
    private final static String PLACEMENT_ID_KEY = "placementid";

    @Override
    public void loadAd(final Context context, VmaxCustomAdListener customVmaxAdlistener, Map<String, Object> mAdLocalParams,
                       Map<String, Object> serverExtras) {
        if (LOGS_ENABLED)
            Log.i("vmax", "Inmobi Interstitial");
        try {
            adListener = customVmaxAdlistener;

            // These setters are static on InMobiSdk, so the targeting applies to the SDK as a
            // whole, not only to this ad.
            if (mAdLocalParams != null) {

                if (mAdLocalParams.containsKey("location")) {
                    if (LOGS_ENABLED)
                        Log.i("vmax", "location : " + mAdLocalParams.get("location"));
                    // A value that is not a Location throws ClassCastException, which the outer
                    // catch turns into onAdFailed(0), so no ad is requested.
                    InMobiSdk.setLocation((Location) mAdLocalParams.get("location"));
                }
                if (mAdLocalParams.containsKey("gender")) {
                    if (LOGS_ENABLED)
                        Log.i("vmax", "Gender : " + mAdLocalParams.get("gender").toString());
                    // Matching ignores case, so "Male" maps to MALE. Values other than male,
                    // female or unknown leave the gender unchanged.
                    if (mAdLocalParams.get("gender").toString().equalsIgnoreCase("male"))
                        InMobiSdk.setGender(InMobiSdk.Gender.MALE);
                    else if (mAdLocalParams.get("gender").toString().equalsIgnoreCase("female"))
                        InMobiSdk.setGender(InMobiSdk.Gender.FEMALE);
                    else if (mAdLocalParams.get("gender").toString().equalsIgnoreCase("unknown")) {
                        try {
                            // Upper-cases with Locale.US so "unknown" becomes "UNKNOWN" whatever
                            // the device locale is.
                            InMobiSdk.setGender(InMobiSdk.Gender.valueOf(mAdLocalParams.get("gender").toString().toUpperCase(Locale.US)));
                        } catch (IllegalArgumentException ignored) {
                            // The SDK has no matching gender constant, so the gender stays unset.
                        }
                    }
                }
                if (mAdLocalParams.containsKey("age")) {
                    if (LOGS_ENABLED)
                        Log.i("vmax", "age : " + mAdLocalParams.get("age").toString());
                    // The value must be a plain integer string, such as "25"; "25y" throws
                    // NumberFormatException and the outer catch fails the load.
                    InMobiSdk.setAge(Integer.parseInt(mAdLocalParams.get("age").toString()));
                }
                if (mAdLocalParams.containsKey("language")) {
                    if (LOGS_ENABLED)
                        Log.i("vmax", "language : " + mAdLocalParams.get("language").toString());
                    InMobiSdk.setLanguage(mAdLocalParams.get("language").toString());
                }
                if (mAdLocalParams.containsKey("keyword")) {
                    if (LOGS_ENABLED)
                        Log.i("vmax", "keyword : " + mAdLocalParams.get("keyword"));
                    InMobiSdk.setInterests((String) mAdLocalParams.get("keyword"));
                }
            }

            // A null serverExtras throws inside hasRequiredKeys, and the outer catch reports
            // onAdFailed(0).
            if (hasRequiredKeys(serverExtras)) {
                String placement_id = serverExtras.get(PLACEMENT_ID_KEY).toString();
                String accountId = serverExtras.get(ACCOUNT_ID_KEY).toString();
                if (LOGS_ENABLED)
                    ;

                // The flag is set only after init returns, so later loads skip init and keep the
                // account id from the first successful call.
                if (!Constants.isInmobiSDKInitialised) {

                    InMobiSdk.init(context, accountId);
                    Constants.isInmobiSDKInitialised = true;
                    Log.i("vmax", "inmobi initialised");
                }

                try {

                    // Tags the request with a partner name and the library version.
                    Map<String, String> adExtras = new HashMap<String, String>();
                    adExtras.put("tp", "c_vmax");
                    adExtras.put("tp-ver", Constants.LIBRARY_VERSION);

                    // The placement id must parse as a long, for example "1234567890". A
                    // non-numeric id throws, and the inner catch reports failure with code 0.
                    interstitialAd = new InMobiInterstitial(context, Long.parseLong(placement_id), this);
                    interstitialAd.setExtras(adExtras);

                    // The result arrives later through onAdLoadSucceeded or onAdLoadFailed.
                    interstitialAd.load();
                } catch (Exception e) {
                    Log.i("vmax", "Placement id is not properly configured");
                    adListener.onAdFailed(0);
                }

            } else {
                if (adListener != null)
                    adListener.onAdFailed(0);
            }
        } catch (Exception e) {
            if (adListener != null)
                adListener.onAdFailed(0);
            e.printStackTrace();
        }
    }

    /**
     * These lifecycle hooks do nothing; the SDK ad is not paused, resumed or destroyed here.
     */
    public void onPause() {

    }

    public void onResume() {

    }

    public void onDestroy() {

    }

    @Override
    public void showAd() {
        // Any exception thrown while showing is reported to the listener as onAdFailed(0).
        try {
            if (interstitialAd != null) {
                if (LOGS_ENABLED)
                    Log.i("vmax", "showing inmobi interstitial ad ");
                interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (adListener != null)
                adListener.onAdFailed(0);
        }
    }

    @Override
    public void onInvalidate() {
        try {
            Log.i("vmax", "onInvalidate Inmobi Interstitial:: ");
            // The listener is kept, but showAd becomes a no-op until loadAd creates a new ad.
            interstitialAd = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        // Only logs; no reward event is forwarded to the listener.
        Log.i("vmax", "onAdRewardActionCompleted");
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        Log.i("vmax", "onAdDisplayed");
        if (adListener != null)
            adListener.onAdShown();
    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        Log.i("vmax", "onAdDismissed");
        if (adListener != null)
            adListener.onAdDismissed();
    }

    @Override
    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        Log.i("vmax", "onAdInteraction");
        if (adListener != null)
            adListener.onAdClicked();
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        // Success is reported only when the ad is ready; otherwise the listener gets no callback
        // for this load.
        if (inMobiInterstitial.isReady()) {
            Log.i("vmax", "Inmobi Interstitial loaded");
            if (adListener != null)
                adListener.onAdLoaded();
        }
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus){
        try {
            if (adListener != null && inMobiAdRequestStatus!=null) {
                Log.i("vmax", "Inmobi Interstitial onAdLoadFailed :" + inMobiAdRequestStatus.getMessage());
                // Passes the status enum's ordinal, so the code depends on the declaration order
                // of the SDK's status codes.
                adListener.onAdFailed(inMobiAdRequestStatus.getStatusCode().ordinal());
            }else{
                // Reached when the status is null or no listener is set.
                Log.i("vmax", "Inmobi Interstitial onAdLoadFailed :" + "No Ad in inventory");
                if (adListener != null)
                    adListener.onAdFailed(0);
            }

        }catch (Exception e){
        }
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
        if (adListener != null) {
            Log.i("vmax", "Inmobi Interstitial onUserLeftApplication");
            adListener.onLeaveApplication();
        }
    }

    /**
     * Checks presence only, so a key mapped to null passes here; the later toString then throws
     * and the outer catch fails the load.
     */
    private boolean hasRequiredKeys(Map<String, Object> e) {
        return e.containsKey(ACCOUNT_ID_KEY) && e.containsKey(PLACEMENT_ID_KEY);
    }
}
