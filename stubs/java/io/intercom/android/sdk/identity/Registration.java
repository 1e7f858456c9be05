// Stand-in for io.intercom.android.sdk.identity.Registration of the Intercom Android SDK
// (see the Intercom stand-in for why it isn't the served library).
package io.intercom.android.sdk.identity;

public class Registration {

    private String userId;

    public Registration withUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
