package com.selmemex.ats;

import logging.Logger;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.rtb.RtbAdapter;
import com.google.android.gms.ads.mediation.rtb.RtbSignalData;
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks;
import com.selmemex.ats.model.Envelope;
import com.selmemex.ats.model.LRAtsConfiguration;
import com.selmemex.ats.model.LRIdentifierData;

import java.util.List;

import atssdk.AtsError;
import atssdk.AtsSdk;

/**
 * RTB mediation adapter that supplies ATS envelopes as signals.
 */
public class LRAtsMediationAdapter extends RtbAdapter {

    public static final String TAG = "LRAtsMediationAdapter";

    public static LRAtsConfiguration configuration;
    public static LRIdentifierData identifier;
    /**
     * Read from AtsSdk once, when the class is loaded; later changes reach this field only through
     * setHasConsentForNoLegislation.
     */
    public static Boolean consentForNoLegislation = AtsSdk.instance.hasConsent();

    /**
     * Method called from initialize() when AtsSdk.init returns.
     * @param listener the facade's listener
     * @param success whether the initialization was successful
     * @param error the {@link AtsError} object to communicate existing errors
     */
    public static void notifyInitialization(InitializationCompleteCallback listener, boolean success, AtsError error) {
        if (success) {
            listener.onInitializationSucceeded();
        } else {
            String err;
            if (error == null) {
                err = "Unable to initialize ats library. Unknown error occurred.";
            } else {
                err = error.message;
            }
            listener.onInitializationFailed(err);
        }
    }

    /**
     * Prefers envelope27 over the plain envelope. If both are null, an empty signal is reported as
     * a success; failure is reported only when the envelope object itself is null.
     */
    public static void deliverSignal(SignalCallbacks callbacks, Envelope envelope, AtsError error) {
        // process signal and deliver it to publisher
        if (envelope != null) {
            if (envelope.getEnvelope27() != null) {
                callbacks.onSuccess(envelope.getEnvelope27());
            } else {
                String signal = envelope.getEnvelope() != null ? envelope.getEnvelope() : "";
                callbacks.onSuccess(signal);
            }
        } else {
            String message;
            if (error == null) {
                message = "Unable to return envelope. Unknown error occurred.";
            } else {
                message = error.message;
            }
            // Error code 101 and the domain com.selmemex.ats are what the publisher sees for every
            // failure to return an envelope.
            AdError publisherError = new AdError(101, message, "com.selmemex.ats");
            callbacks.onFailure(publisherError);
        }
    }

    /**
     * Initialize additional configuration in order to integrate with ats library.
     *
     * @param configuration the configuration for ats library
     */
    @NonNull
    public static void configure(LRAtsConfiguration configuration) {
        // Must be called before initialize; with a null configuration, init is expected to throw,
        // and that exception is reported as an initialization failure.
        LRAtsMediationAdapter.configuration = configuration;
    }

    /**
     * Check if the consent for no legislation is set for the facade's recognition
     *
     * @return true if consent is set; false otherwise
     */
    public static Boolean hasConsentForNoLegislation() {
        return consentForNoLegislation;
    }

    /**
     * Set the facade consent for not legislation and send it to the AtsSdk
     *
     * @param hasConsent whether consent is given
     */
    public static void setHasConsentForNoLegislation(Boolean hasConsent) {
        // The local copy is updated before the SDK call, so it changes even if setConsent throws.
        consentForNoLegislation = hasConsent;
        AtsSdk.instance.setConsent(hasConsent);
    }

    /**
     * Sets identifier data
     *
     * @param identifier LRIdentifierData
     */
    public static void setIdentifier(LRIdentifierData identifier) {
        LRAtsMediationAdapter.identifier = identifier;
    }

    /**
     * Parses the adapter version.
     *
     * @return the parsed version
     */
    public final VersionInfo parseAdapterVersion() {
        // For example, "2.9.0-beta" would become "2.9.0" and then parse to 2, 9, 0. The same value
        // is returned as both the SDK version and the adapter version.
        String versionString = "2.9.0";
        // Runs on every version query, because both getSDKVersionInfo and getVersionInfo call this
        // method.
        AtsSdk.instance.prepare();
        try {
            String[] tokens = versionString.split("-")[0].split("\\.");
            return new VersionInfo(Integer.parseInt(tokens[0]), Integer.parseInt(tokens[1]), Integer.parseInt(tokens[2]));
        } catch (NumberFormatException nfe) {
            // can only happen if adapter version is malformed
            Logger.log(this, String.format("Unexpected version format: %s. Returning 0.0.0 for version.", versionString));
        } catch (Exception e) {
            // Any other failure, such as a version string with fewer than three parts, is logged,
            // and the method falls back to 0.0.0.
            Logger.log(this, e.getLocalizedMessage());
        }
        return new VersionInfo(0,0,0);
    }

    /**
     * This method collect signals from the ATS SDK.
     *
     * @param rtbSignalData a {@link RtbSignalData} object for providing configuration information
     * @param callbacks     a {@link SignalCallbacks} object to invoke when success or failure occurs
     */
    @Override
    public void collectSignals(@NonNull RtbSignalData rtbSignalData, @NonNull SignalCallbacks callbacks) {
        // Without an identifier, an empty signal is still reported as a success, so the bid
        // request is not failed.
        if (identifier == null) {
            callbacks.onSuccess("");
            Logger.log(this, "LR ATS SDK Identifier data not set; using empty signal. To get signal, set an identifier.");
        } else {
            AtsSdk.instance.signal(identifier, (envelope, error) -> deliverSignal(callbacks, envelope, error));
        }
    }

    /**
     * Get the ats library version.
     *
     * @return the parsed version
     */
    @Override
    @NonNull
    public VersionInfo getSDKVersionInfo() {
        return parseAdapterVersion();
    }

    /**
     * Get the adapter version.
     *
     * @return the parsed version
     */
    @Override
    @NonNull
    public VersionInfo getVersionInfo() {
        return parseAdapterVersion();
    }

    /**
     * Initialize the ats library
     *
     * @param context the context of the application
     * @param listener an instance of the facade's listener
     * @param mediationConfigurations unused
     */
    @Override
    public void initialize(@NonNull Context context, @NonNull InitializationCompleteCallback listener,
                           @NonNull List<MediationConfiguration> mediationConfigurations) {
        // Failures that AtsSdk reports through the callback go through notifyInitialization; this
        // catch handles only exceptions thrown synchronously by init.
        try {
            AtsSdk.instance.init(configuration, (success, error) -> notifyInitialization(listener, success, error));
        } catch (NullPointerException nullPointerException) {
            Logger.log(this, "You need to configure SDK in order to initialize it.");
            String message = "Unable to initialize ats library. Unknown error occurred.";
            // The exception's own message replaces the generic text when it has one.
            if (nullPointerException.getLocalizedMessage() != null) {
                message = nullPointerException.getLocalizedMessage();
            }
            listener.onInitializationFailed(message);
        } catch (Exception e) {
            String message = "Unable to initialize ats library. Unknown error occurred.";
            Logger.log(this, e.getLocalizedMessage());
            if (e.getLocalizedMessage() != null) {
                message = e.getLocalizedMessage();
            }
            listener.onInitializationFailed(message);
        }
    }
}
