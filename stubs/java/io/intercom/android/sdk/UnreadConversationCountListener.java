// Stand-in for io.intercom.android.sdk.UnreadConversationCountListener of the Intercom Android SDK
// (see the Intercom stand-in for why it isn't the served library).
package io.intercom.android.sdk;

public interface UnreadConversationCountListener {

    void onCountUpdate(int unreadCount);
}
