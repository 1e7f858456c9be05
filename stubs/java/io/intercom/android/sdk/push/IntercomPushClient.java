// Stand-in for io.intercom.android.sdk.push.IntercomPushClient of the Intercom Android SDK
// (see the Intercom stand-in for why it isn't the served library). It tells Intercom pushes apart
// (their "receiver" is "intercom_sdk") so they stay out of the app's own messages; with no Intercom
// service they are not shown, and the token is sent nowhere.
package io.intercom.android.sdk.push;

import android.app.Application;
import android.os.Bundle;

public class IntercomPushClient {

    private static final String RECEIVER_KEY = "receiver";
    private static final String INTERCOM_RECEIVER = "intercom_sdk";

    public void sendTokenToIntercom(Application application, String token) {
    }

    public boolean isIntercomPush(Bundle message) {
        return message != null && INTERCOM_RECEIVER.equals(message.getString(RECEIVER_KEY));
    }

    public void handlePush(Application application, Bundle message) {
    }
}
