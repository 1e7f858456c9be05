package com.fenrera.solmeria;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import com.facebook.FacebookSdk;

/**
 * Robolectric runs this in place of the manifest's SolmeriaApplication (it looks for "Test" before
 * the application's name): before the program's own set-up it gives the package the signing
 * certificate that an installed package has on a device and Robolectric's package manager lacks,
 * and starts the Facebook SDK as its init provider does in an installed app (the ids are test
 * placeholders: Facebook is not served here, its requests fail as offline).
 */
public class TestSolmeriaApplication extends SolmeriaApplication {

    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] {new Signature("0123456789abcdef")};
        FacebookSdk.setApplicationId("0");
        FacebookSdk.setClientToken("0");
        FacebookSdk.sdkInitialize(this);
        super.onCreate();
    }
}
