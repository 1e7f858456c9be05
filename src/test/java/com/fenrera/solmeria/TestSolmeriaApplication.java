package com.fenrera.solmeria;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.provider.Settings;

import com.facebook.FacebookSdk;
import com.fenrera.solmeria.app.session.SessionManager;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.util.ReflectionHelpers;

import java.security.Security;

/**
 * Robolectric runs this in place of the manifest's SolmeriaApplication (it looks for "Test" before
 * the application's name): before the program's own set-up it gives the package the signing
 * certificate that an installed package has on a device and Robolectric's package manager lacks,
 * and starts the Facebook SDK as its init provider does in an installed app (the ids are test
 * placeholders: Facebook is not served here, its requests fail as offline). The package gets a
 * device id, and Bouncy Castle goes first among the crypto providers, as on a device (the JDK's PBE
 * ciphers refuse the device id as salt). Each test's application starts as a new process: the
 * session manager that an earlier test left in the statics is dropped.
 */
public class TestSolmeriaApplication extends SolmeriaApplication {

    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] {new Signature("0123456789abcdef")};
        // a device has an id of 16 hex digits; Robolectric's settings have none
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d1a2b3c4d5");
        Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME);
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
        FacebookSdk.setApplicationId("0");
        FacebookSdk.setClientToken("0");
        FacebookSdk.sdkInitialize(this);
        ReflectionHelpers.setStaticField(SessionManager.class, "instance", null);
        super.onCreate();
    }
}
