package com.fenrera.solmeria;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

/**
 * Robolectric runs this in place of the manifest's SolmeriaApplication (it looks for "Test" before
 * the application's name): before the program's own set-up it gives the package the signing
 * certificate that an installed package has on a device and Robolectric's package manager lacks.
 */
public class TestSolmeriaApplication extends SolmeriaApplication {

    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] {new Signature("0123456789abcdef")};
        super.onCreate();
    }
}
