/*
 * Shows a per-user action menu as an alert dialog and carries out the chosen action. onCreate
 * reads the user name from the arguments and builds a chat presenter and a contact-detail
 * presenter for that user, and onStart and onStop start and stop both. The chat presenter's
 * callback rebuilds the menu from each ChatState it reports, and the detail callback retitles the
 * dialog with the contact's display name. A click maps the row to its item id and sends it to a
 * presenter, to the contact facade's visible list, or to the host's ContextMenuListener from
 * getCallback.
 */
package com.fenrera.solmeria.app.im.conversations;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.action.AbuseReporter;
import com.fenrera.solmeria.app.contacts.Contact;
import com.fenrera.solmeria.app.dialogs.ContextMenuAdapter;
import com.fenrera.solmeria.app.dialogs.base.BaseDialogFragment;
import com.fenrera.solmeria.app.im.chat.ChatPresenter2;
import com.fenrera.solmeria.app.im.chat.ChatState;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.userdetail.ContactDetailPresenter;
import com.fenrera.solmeria.utils.AnalyticsTracker;

public class ContextMenuDialog extends BaseDialogFragment<ContextMenuDialog.ContextMenuListener>
        implements DialogInterface.OnClickListener {

    private static final String USER_NAME_ARG = "solmeria:context_menu:user_name";
    private static final String DISPLAY_NAME_ARG = "solmeria:context_menu:display_name";

    /**
     * Menu item ids, matched in onClick. They are ids, not row positions, because which rows are
     * added depends on anonymity and on the chat state.
     */
    private static final int ITEM_VIEW_PROFILE = 0;
    private static final int ITEM_OPEN_CHAT = 1;
    private static final int ITEM_SEND_GIFT = 2;
    private static final int ITEM_SEND_STICKER = 3;

    /**
     * Each of these pairs is exclusive: onStateChanged adds exactly one id from block/unblock, one
     * from add/remove contact and one from add/remove visible.
     */
    private static final int ITEM_BLOCK = 4;
    private static final int ITEM_UNBLOCK = 5;

    private static final int ITEM_ADD_CONTACT = 6;
    private static final int ITEM_REMOVE_CONTACT = 7;

    private static final int ITEM_ADD_VISIBLE = 8;
    private static final int ITEM_REMOVE_VISIBLE = 9;

    private static final int ITEM_CLOSE_SESSION = 10;

    private static final int ITEM_REPORT_ABUSE = 11;

    private ContextMenuAdapter menuAdapter;
    private AlertDialog menuDialog;
    private ChatPresenter2 chatSession;
    private ContactDetailPresenter userDetail;
    private String userName;
    /**
     * Set in onCreate. When true, the menu holds only the close-session item, and the title is the
     * localized anonymous-sender label instead of the user name.
     */
    private boolean isAnonymous = false;

    public static ContextMenuDialog newInstance (String userName, String displayName) {
        final ContextMenuDialog dialog = new ContextMenuDialog();
        final Bundle args = new Bundle();
        args.putString(USER_NAME_ARG, userName);
        args.putString(DISPLAY_NAME_ARG, displayName);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userName = getArguments().getString(USER_NAME_ARG);
        // A user name equal to this fixed value marks the dialog as anonymous; the adapter's
        // bindView applies the same comparison to choose the row label.
        isAnonymous = "cdd2bd99-109e-4b4d-83eb-b53bf70c574c".equals(userName);
        // Both presenters are bound to this one user name and share the session's connection hub,
        // executor and contact facade; they are only created here and start in onStart.
        chatSession = new ChatPresenter2(SessionManager.getInstance().getConnectionHub(),
                SessionManager.getInstance().getExecutor(), SessionManager.getInstance().getContactFacade(),
                AnalyticsTracker.getInstance(), new ChatSessionCallback(), userName);
        userDetail = new ContactDetailPresenter(new UserDetailCallback(),
                userName,
                SessionManager.getInstance().getConnectionHub(),
                SessionManager.getInstance().getExecutor(),
                SessionManager.getInstance().getProfileFacade(),
                SessionManager.getInstance().getContactFacade());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        // The adapter starts empty; rows are added only by ChatSessionCallback.onStateChanged.
        this.menuAdapter = new ContextMenuAdapter(getActivity());
        // The first title is the raw user name, or the anonymous label;
        // UserDetailCallback.showContact may later replace it with the contact's display name.
        this.menuDialog = new AlertDialog.Builder(getActivity())
                .setAdapter(menuAdapter, this)
                .setTitle(isAnonymous ? getContext().getString(R.string.anonymous_gift_sender) : userName)
                .create();
        return menuDialog;
    }

    @Override
    public void onStart () {
        super.onStart();
        // Starting the presenters here rather than in onCreate means menuAdapter, which
        // onStateChanged fills without a null check, already exists, since a DialogFragment builds
        // its dialog before onStart.
        chatSession.start();
        userDetail.start();
    }

    @Override
    public void onStop () {
        super.onStop();
        chatSession.stop();
        userDetail.stop();
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        // which is the row position, and the adapter turns it into the item whose id the switch
        // uses. For an anonymous user, row 0 is ITEM_CLOSE_SESSION (10); for others, row 4 is
        // either ITEM_BLOCK or ITEM_UNBLOCK.
        final ContextMenuAdapter.ContextMenuItem item = menuAdapter.getMenuItem(which);
        // A position with no menu item closes the dialog and does nothing else.
        if (item == null) {
            dismiss();
            return;
        }

        final ContextMenuListener listener;
        String username;
        switch (item.id) {
            case ITEM_VIEW_PROFILE:
                chatSession.openRoomInfo();
                break;
            case ITEM_OPEN_CHAT:
                // The listener comes from getCallback and may be null, and the user name is
                // re-read from the arguments; if either is null, the call is skipped.
                listener = getCallback();
                username = getArguments().getString(USER_NAME_ARG);
                if (listener != null && username != null) {
                    listener.onOpenChat(username);
                }
                break;
            case ITEM_SEND_GIFT:
                listener = getCallback();
                if (listener != null) {
                    // Gift and sticker actions pass the display-name argument rather than the user
                    // name, and pass it even when it is null.
                    listener.onSendGift(getArguments().getString(DISPLAY_NAME_ARG));
                }
                break;
            case ITEM_SEND_STICKER:
                listener = getCallback();
                if (listener != null) {
                    listener.onSendSticker(getArguments().getString(DISPLAY_NAME_ARG));
                }
                break;
            // Each item goes to the presenter member whose body does it: blockRoom blocks,
            // enterRoom unblocks, exitRoom adds to and leaveRoom removes from the contacts; the
            // visible list is the contact facade's.
            case ITEM_BLOCK:
                chatSession.blockRoom();
                break;
            case ITEM_UNBLOCK:
                chatSession.enterRoom();
                break;
            case ITEM_ADD_CONTACT:
                chatSession.exitRoom();
                break;
            case ITEM_REMOVE_CONTACT:
                chatSession.leaveRoom();
                break;
            case ITEM_ADD_VISIBLE:
                // Uses the userName field read in onCreate; unlike the listener cases, it needs no
                // host callback.
                SessionManager.getInstance().getContactFacade().addToVisibleList(userName);
                break;
            case ITEM_REMOVE_VISIBLE:
                SessionManager.getInstance().getContactFacade().removeFromVisibleList(userName);
                break;
            case ITEM_CLOSE_SESSION:
                listener = getCallback();
                username = getArguments().getString(USER_NAME_ARG);
                if (listener != null && username != null) {
                    listener.onCloseSession(username);
                }
                break;
            case ITEM_REPORT_ABUSE:
                userDetail.onSaveClicked();
                break;
        }
    }

    /**
     * Appends one row; the order of calls in onStateChanged is the row order that onClick's which
     * refers to.
     */
    private void addMenuItem (int id, int icon, int title) {
        menuAdapter.addItem(new ContextMenuAdapter.ContextMenuItem(id, icon, title));
    }

    /**
     * Implemented by the hosting component and reached through getCallback; every call site here
     * checks it for null first.
     */
    public interface ContextMenuListener extends BaseDialogFragment.DialogCallback {

        void onOpenChat (String username);
        void onCloseSession (String userNameOrRoom);
        void onSendGift (String userNameOrRoom);
        void onSendSticker (String userNameOrRoom);
        void onViewProfile (@NonNull String username);
    }

    private class UserDetailCallback implements ContactDetailPresenter.ContactDetailView {

        @Override
        @NonNull
        public Context getContext () {
            return getActivity();
        }

        @Override
        public void showContact (@Nullable Contact contact) {
            // menuDialog stays null until onCreateDialog runs, so the title only changes once the
            // dialog exists. The anonymous title is kept, and a null contact leaves the title as
            // it is.
            if (menuDialog != null) {
                if (isAnonymous) {
                    menuDialog.setTitle(getContext().getString(R.string.anonymous_gift_sender));
                }
                else if (contact != null) {
                    menuDialog.setTitle(contact.getDisplayName());
                }
            }
        }

        /**
         * Shows the abuse-report confirmation for the contact's lower-case user name.
         */
        @Override
        public void updateContact (@NonNull Contact contact) {
            (new AbuseReporter()).showConfirm(getActivity(), contact.getLowerUsername());
        }
    }

    private class ChatSessionCallback implements ChatPresenter2.ChatView {

        @Override
        @NonNull
        public Context getContext () {
            return getActivity();
        }

        @Override
        public void onStateChanged (@NonNull ChatState state, @Nullable String nickOrRoom) {
            // Clearing first makes each state change a full rebuild, so repeated callbacks do not
            // stack duplicate rows. Example: blocked, in contacts and not in contact names gives
            // view profile, open chat, gift, sticker, unblock, remove contact, add visible, close
            // session and report abuse.
            menuAdapter.clear();
            if (isAnonymous) {
                addMenuItem(ITEM_CLOSE_SESSION, R.drawable.ic_48_close_im_session, R.string.menu_close_im_session);
            }
            else {
                addMenuItem(ITEM_VIEW_PROFILE, R.drawable.ic_48_view_profile, R.string.menu_view_profile);
                addMenuItem(ITEM_OPEN_CHAT, R.drawable.ic_48_im, R.string.menu_open_chat);
                addMenuItem(ITEM_SEND_GIFT, R.drawable.ic_48_send_gift, R.string.menu_send_virtual_gift);
                addMenuItem(ITEM_SEND_STICKER, R.drawable.ic_48_sticker, R.string.menu_send_sticker_pack);

                if (state.isBlocked()) {
                    addMenuItem(ITEM_UNBLOCK, R.drawable.ic_48_unblock, R.string.menu_unblock_user);
                }
                else {
                    addMenuItem(ITEM_BLOCK, R.drawable.ic_48_block, R.string.menu_block_user);
                }
                if (state.isInContacts()) {
                    addMenuItem(ITEM_REMOVE_CONTACT, R.drawable.ic_48_delete, R.string.menu_remove_from_contacts);
                }
                else {
                    addMenuItem(ITEM_ADD_CONTACT, R.drawable.ic_48_add_user, R.string.menu_add_to_contacts);
                }
                if (state.isInContactNames()) {
                    addMenuItem(ITEM_REMOVE_VISIBLE, R.drawable.ic_48_remove_from_visible, R.string.menu_remove_from_visible);
                }
                else {
                    addMenuItem(ITEM_ADD_VISIBLE, R.drawable.ic_48_add_to_visible, R.string.menu_add_to_visible);
                }
                addMenuItem(ITEM_CLOSE_SESSION, R.drawable.ic_48_close_im_session, R.string.menu_close_im_session);
                addMenuItem(ITEM_REPORT_ABUSE, R.drawable.ic_48_report_abuse, R.string.menu_report_abuse);
            }
        }

        @Override
        public void showRoom (@NonNull String room) {
            // A null host callback drops the request.
            final ContextMenuListener listener = getCallback();
            if (listener != null) {
                listener.onViewProfile(room);
            }
        }
    }
}
