/*
 * Hosts the conversations screen and answers the callbacks of its chat, list and context-menu
 * fragments. onCreate puts one fragment in the container: the tablet fragment on tablets, a
 * full-screen chat on phones when an interlocutor extra is given, and otherwise the conversation
 * list. Most callbacks pass on to the helper or, on tablets, to the tablet fragment. The session
 * state's server name holds the current interlocutor between them, and permission results come
 * back with the request codes chosen in the two request methods.
 */
package com.fenrera.solmeria.app.im.conversations;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.navigation.NavigationActivity;
import com.fenrera.solmeria.app.base.navigation.NavigationItem;
import com.fenrera.solmeria.app.im.chat.ChatFragment2;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.util.AppUtils;

public class ConversationsActivity extends NavigationActivity implements ChatFragment2.ChatCallbacks,
        ConversationListFragment.ConversationListCallbacks, ContextMenuDialog.ContextMenuListener
{
    public interface ExtrasKeys
    {
        /**
         * The intent extra that names the user whose chat opens on start.
         */
        public static final String INTERLOCUTOR_NAME = "interlocutor_name";
    }

    /**
     * These tags let onCreate find the fragment the FragmentManager kept across re-creation,
     * instead of adding a second one.
     */
    private static final String TABLET_FRAGMENT_TAG = "conversations_tablet_fragment_tag";
    private static final String FRAGMENT_TAG = "conversations_fragment_tag";
    private static final String CHAT_FRAGMENT_TAG = "chat_fragment_tag";

    private ConversationsTabletFragment tabletFragment;

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String interlocutor = getIntent().getStringExtra(ExtrasKeys.INTERLOCUTOR_NAME);
        // Only on first creation: after re-creation, the stored interlocutor may have been changed
        // by later callbacks, so the intent extra is not applied again.
        if (savedInstanceState == null) {
            if (!TextUtils.isEmpty(interlocutor)) {
                SessionManager.getInstance().getSessionState().setServerName(interlocutor);
            }
        }
        final FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment;
        String tag;
        // tabletFragment is only assigned here, so on phones it stays null; the callbacks below
        // use that null to tell the two layouts apart.
        if (AppUtils.isTablet(this)) {
            tag = TABLET_FRAGMENT_TAG;
            tabletFragment = (ConversationsTabletFragment) fragmentManager.findFragmentByTag(TABLET_FRAGMENT_TAG);
            if (tabletFragment == null) {
                tabletFragment = ConversationsTabletFragment.newInstance();
            }
            fragment = tabletFragment;
        }
        else if (!TextUtils.isEmpty(interlocutor)) {
            // On phones the chat with the interlocutor takes the whole screen; its presenter reads
            // the interlocutor from the session state.
            tag = CHAT_FRAGMENT_TAG;
            fragment = fragmentManager.findFragmentByTag(CHAT_FRAGMENT_TAG);
            if (fragment == null) {
                fragment = ChatFragment2.newInstance();
            }
        }
        else {
            tag = FRAGMENT_TAG;
            fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null) {
                fragment = ConversationListFragment.newInstance();
            }
        }

        // replace also re-attaches a fragment that was found, and later lookups depend on the tag,
        // such as the chat lookup in onPermissionResult.
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment, tag)
                .commit();
        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.title_conversations);
        }
    }

    @Override
    protected NavigationItem getCurrentItem () {
        return NavigationItem.CONVERSATIONS;
    }

    @Override
    protected void onPermissionResult (boolean granted, int permissionRequestCode) {
        // Request codes match those passed in requestCameraPermission (1) and
        // requestMicrophonePermission (2); on phones the chat is the fragment in the container.
        ChatFragment2 chat = (ChatFragment2) getSupportFragmentManager().findFragmentByTag(CHAT_FRAGMENT_TAG);
        // The camera result refreshes the chat whether or not permission was granted; the
        // microphone result enables or disables the chat according to granted.
        switch (permissionRequestCode) {
        case 1:
            if (tabletFragment != null) {
                tabletFragment.refreshChat();
            }
            else if (chat != null) {
                chat.refresh();
            }
            break;
        case 2:
            if (tabletFragment != null) {
                tabletFragment.setChatEnabled(granted);
            }
            else if (chat != null) {
                chat.setEnabled(granted);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onActiveCallDialogRequested (@NonNull String interlocutor) {
        // On tablets, the chat opens in the tablet fragment and the interlocutor is stored as the
        // session's server name; tabletFragment is non-null because onCreate always sets it on
        // tablets. Phones show the helper's dialog instead.
        if (AppUtils.isTablet(this)) {
            tabletFragment.openChat(interlocutor);
            SessionManager.getInstance().getSessionState().setServerName(interlocutor);
            // The ads notice is skipped when ads is null.
            if (ads != null) {
                ads.onChatOpened(interlocutor, this);
            }
        }
        else {
            helper.showActiveCallDialog(interlocutor);
        }
    }

    @Override
    public void onAuthenticated () {
        // After authentication, the stored interlocutor is cleared and tablets show the no-chat
        // state.
        SessionManager.getInstance().getSessionState().setServerName("");
        if (AppUtils.isTablet(this)) {
            tabletFragment.showNoChat();
        }
    }

    @Override
    public void onPresenceRequested () {
        // tabletFragment is null unless the device is a tablet.
        if (tabletFragment != null) {
            tabletFragment.clearChat();
        }
    }

    @Override
    public void onSessionSelected (@NonNull String username) {
        helper.openSession(username);
    }

    @Override
    public void onDraftChanged (@NonNull String draft) {

    }

    @Override
    public void requestCameraPermission () {
        // Request code 1 marks the camera in onPermissionResult.
        requestPermission(Manifest.permission.CAMERA, R.string.permission_camera_p2p, 1);
    }

    @Override
    public void requestMicrophonePermission () {
        // Request code 2 marks the microphone in onPermissionResult.
        requestPermission(Manifest.permission.RECORD_AUDIO, R.string.permission_microphone_p2p,
                2);
    }

    @Override
    public void onIncomingCall (long callId, @Nullable String caller) {
        helper.showIncomingCall(callId, caller);
    }

    @Override
    public void onProfileRequested (@NonNull String room) {
        helper.showProfile(room);
    }

    @Override
    public void onChatRequested (@Nullable String room) {
        helper.openChat(room);
    }

    @Override
    public void onCallRequested (@Nullable String room) {
        helper.startCall(room);
    }

    @Override
    public void onReturnToList () {
        helper.returnToList();
    }

    @Override
    public void onCallEnded (long callId, @Nullable String remoteInterlocutor) {
        helper.endCall(callId, remoteInterlocutor);
    }

    // ContextMenuDialog.ContextMenuListener: the conversation menu

    @Override
    public void onOpenChat (String username) {
        // These calls come from ContextMenuDialog, which has already checked the user name for
        // null where it passes one.
        helper.openChat(username);
    }

    /**
     * Closing the session forgets the user's conversation with its history.
     */
    @Override
    public void onCloseSession (String userNameOrRoom) {
        SessionManager.getInstance().getRoomFacade().deleteConversation(userNameOrRoom);
    }

    @Override
    public void onSendGift (String userNameOrRoom) {
        helper.openSendGift(userNameOrRoom);
    }

    @Override
    public void onSendSticker (String userNameOrRoom) {
        helper.openSendStickers(userNameOrRoom);
    }

    @Override
    public void onViewProfile (@NonNull String username) {
        helper.openProfile(username);
    }
}
