package com.fenrera.solmeria.inappbilling;

import android.text.TextUtils;
import android.util.Log;

import com.fenrera.solmeria.service.store.StoreApi;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchase verification helpers.
 */
public class Security {
    private static final String TAG = "IABUtil/Security";

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Verifies the signed purchase data and its signature.
     *
     * @param signedData the signed JSON string (signed, not encrypted)
     * @param signature  the signature for the data, signed with the private key
     * @return the verification result; unsuccessful if data is missing or verification failed
     */
    public static VerificationResult verify(String signedData, String signature) {
        VerificationResult result;

        // Empty or null input fails at once with a null message, before any server call.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.e(TAG, "Purchase verification failed: missing data.");
            result = new VerificationResult(false, null);
        } else {
            // Runs on the calling thread.
            result = verifyWithServer(signedData, signature);
        }

        return result;
    }

    /**
     * Interface for receiving the result of an asynchroneous verification process
     */
    interface VerificationListener {
        void onVerified(VerificationResult verification);
    }

    /**
     * Runs an asynchronous verification of {@code signedData} and {@code signature}
     *
     * @param signedData the signed JSON string (signed, not encrypted)
     * @param signature  the signature for the data, signed with the private key
     */
    public static void verifyAsync(final String signedData, final String signature,
                                   final VerificationListener listener) {
        // With missing data only a log line is written, and the listener is never called.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.e(TAG, "Purchase verification failed: missing data.");
        } else {
            // The listener is called on this new thread, not on the caller's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    listener.onVerified(verifyWithServer(signedData, signature));
                }
            }).start();
        }
    }

    /**
     * Generates a PublicKey instance from a string containing the Base64-encoded public key.
     *
     * @param encodedPublicKey Base64-encoded public key
     * @throws IllegalArgumentException if encodedPublicKey is invalid
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) {
        try {
            // The key must be Base64 text of an X.509-encoded RSA public key.
            byte[] decodedKey = Base64.decode(encodedPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // "RSA" is guaranteed to be available.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            // Both a bad key spec and bad Base64 are rethrown as IllegalArgumentException.
            Log.e(TAG, "Invalid key specification.");
            throw new IllegalArgumentException(e);
        } catch (Base64DecoderException e) {
            Log.e(TAG, "Base64 decoding failed.");
            throw new IllegalArgumentException(e);
        }
    }

    private static final int CODE = 123;

    /**
     * Verifies the purchase data and its signature through {@link StoreApi}.
     */
    public static VerificationResult verifyWithServer(String signedData, String signature) {
        VerificationResult result;
        try {
            // The signed data must hold purchaseState, productId, packageName and purchaseTime;
            // otherwise a JSONException is thrown. The current session nick is attached.
            final PurchaseInfo info = PurchaseInfo.fromJson(new JSONObject(signedData));
            result = StoreApi.verifyPurchase(info, signedData, signature);
        } catch (PurchaseException.VerificationFailedException e) {
            Log.w(TAG, "Verification failed: " + e.getMessage());
            result = new VerificationResult(false, null);
        } catch (PurchaseException.VerificationException e) {
            Log.w(TAG, "Verification failed: " + e.getMessage());
            result = new VerificationResult(false, null);
        } catch (JSONException e) {
            e.printStackTrace();
            result = new VerificationResult(false, null);
        }

        return result;
    }
}
