package com.fenrera.solmeria.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.fenrera.solmeria.utils.reporting.FailureReporter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks the app against a license service and records the outcome and the signing-certificate
 * hash in FailureReporter (techProcHigh, techProcLow) and analytics.
 */
public class LicenseChecker {
    /**
     * Base64 public key that the licensing library uses to verify server responses.
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoDt3RlVM1SgSb7IYrx6cvmnj0uYHDDTsdz7R83czaKE1TOXkg+Td700kpKPZ7+7rDF/VFUGt7+a7o5e35/IQryX2fIfnXhmMJ2VDINRjYY32IELGPygqvkqS6r6crkNp9LSAiIcFhbngDi/sZyaK9I1Ov7evMcxJd2h6lVT9oEdyoQkkMttVmFgvBjseiLKNk0te7W8Yz95bDnDqjSiX7V/qtbMGJCHsf5lfL6txCIfp7bNf9v3Af6HVgSxzwSvFstBnA61IuIvwrgQSmadxqRrCKXOGN3NfCvox/8rNTVT8p9MvWpAIGq6GqEN0T8Eo7aXaOeXZWYdxKc3QlHKGCQIDAQAB";
    private static final byte[] SALT = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static final String TAG = LicenseChecker.class.getSimpleName();
    /**
     * Stays "_" when no signature could be read; otherwise it holds the Base64 SHA digest of the
     * last certificate processed.
     */
    @NonNull
    private String signatureHash = "_";
    @Nullable
    private com.google.android.vending.licensing.LicenseChecker checker;

    public void checkLicense(@NonNull Context context, @NonNull int[] deviceIdBlocks){
        // intsToHex returns null only for an empty array; four blocks give 32 hex digits.
        String deviceId = HexUtils.intsToHex(deviceIdBlocks);

        if (deviceId == null) {
            deviceId = Settings.Secure.ANDROID_ID;
        }

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // With several certificates each hash overwrites the previous one, so the last one
            // ends up in both signatureHash and techProcLow.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                signatureHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                FailureReporter.techProcLow = signatureHash;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        final LicenseCallback callback = new LicenseCallback();
        checker = new com.google.android.vending.licensing.LicenseChecker(context, new com.google.android.vending.licensing.ServerManagedPolicy(context, new com.google.android.vending.licensing.AESObfuscator(SALT, context.getPackageName(), deviceId)), PUBLIC_KEY);
        // checkAccess returns at once; the callback fires later, possibly after this method has
        // returned.
        checker.checkAccess(callback);
    }

    public void release(){
        if(checker != null){
            checker.onDestroy();
        }
    }

    /**
     * Each outcome writes a fixed string to techProcHigh ("true", "false" or "error") and sends it
     * to analytics with the current signatureHash. policyReason is not recorded.
     */
    private class LicenseCallback implements com.google.android.vending.licensing.LicenseCheckerCallback {
        @Override
        public void allow(int policyReason) {
            FailureReporter.techProcHigh = "true";
            AnalyticsTracker.getInstance().trackTechProc(FailureReporter.techProcHigh, signatureHash);
        }

        @Override
        public void dontAllow(int policyReason) {
            FailureReporter.techProcHigh = "false";
            AnalyticsTracker.getInstance().trackTechProc(FailureReporter.techProcHigh, signatureHash);
        }

        @Override
        public void applicationError(int policyReason) {
            FailureReporter.techProcHigh = "error";
            AnalyticsTracker.getInstance().trackTechProc(FailureReporter.techProcHigh, signatureHash);
        }
    }
}
