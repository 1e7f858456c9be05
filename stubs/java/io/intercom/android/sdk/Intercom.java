// Stand-in for io.intercom.android.sdk.Intercom of the Intercom Android SDK, whose served versions
// (intercom-sdk-base 9.1.0 .. 14.0.0) lack setSecureMode and updateUser(Map) and whose 17.4.7 doesn't resolve.
// There is no Intercom service here: user data and events go nowhere, the unread count stays 0,
// and the conversations list shows nothing.
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

import java.util.Map;

public class Intercom {

    private static Intercom client;

    private Intercom() {
    }

    public static void setLogLevel(int logLevel) {
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        if (client == null) {
            client = new Intercom();
        }
    }

    public static synchronized Intercom client() {
        if (client == null) {
            client = new Intercom();
        }
        return client;
    }

    public void reset() {
    }

    public int getUnreadConversationCount() {
        return 0;
    }

    /**
     * With no service the count never changes, so the listener is never called.
     */
    public void addUnreadConversationCountListener(UnreadConversationCountListener listener) {
    }

    public void setSecureMode(String hmac, String data) {
    }

    public void registerIdentifiedUser(Registration registration) {
    }

    public void updateUser(Map<String, ?> attributes) {
    }

    public void logEvent(String eventName) {
    }

    public void logEvent(String eventName, Map<String, ?> metaData) {
    }

    public void displayConversationsList() {
    }
}
