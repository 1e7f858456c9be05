/*
 * Shows one page of contacts (users, bots and rooms) in a ListFragment; its ShowMode sets the
 * adapter's show-all flag. ContactListPresenter pushes mapped lists into showContacts and calls
 * the ContactListView2 navigation methods, which delegate to the host activity as
 * ContactListListener. Taps go to the presenter. Long presses open a context menu built in
 * createDialog: ContactMenuDialog handles user and bot items itself, while room items pass through
 * DialogResultCallback into handleMenuAction. The presenter is started in onStart and stopped in
 * onStop, and the list's scroll offset survives recreation through saved state and a posted
 * runnable.
 */
package com.fenrera.solmeria.app.contacts;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.dialogs.ContextMenuAdapter;
import com.fenrera.solmeria.app.dialogs.ListChoiceDialogBuilder;
import com.fenrera.solmeria.app.dialogs.MessageDialogFragment;
import com.fenrera.solmeria.app.dialogs.base.BaseDialogFragment;
import com.fenrera.solmeria.app.dialogs.base.DialogProvider;
import com.fenrera.solmeria.app.dialogs.base.DialogProviderHost;
import com.fenrera.solmeria.app.dialogs.base.ProviderDialogFragment;
import com.fenrera.solmeria.app.roombrowser.list.RoomActionDialog;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import java.util.List;

public final class ContactListFragment extends ListFragment implements AdapterView.OnItemLongClickListener,
        ContactListView2, DialogProviderHost {

    public static final String LOG_TAG = "CFApp:PG:" + ContactListFragment.class.getSimpleName();

    /**
     * These values serve both as the dialog id passed to ProviderDialogFragment in showContextMenu
     * and as the cases createDialog switches on.
     */
    public static final int USER_MENU_TYPE = 1;
    public static final int ROOM_MENU_TYPE = 2;

    private static final String ERROR_DIALOG_TAG = "contact_list:dialog:error";
    private static final String CONTEXT_MENU_TAG = "context_menu_tag";

    /**
     * Written in onSaveInstanceState and read back in onActivityCreated to restore the scroll
     * position; a missing key defaults to 0.
     */
    private static final String LIST_VIEW_INDEX_KEY = "list_view_index_key";
    private static final String LIST_VIEW_TOP_PADDING_KEY = "list_view_top_padding_key";

    /**
     * Defaults to ONLINE when the fragment is created without a show_mode argument.
     */
    private ShowMode showMode = ShowMode.ONLINE;

    public enum ShowMode {
        ONLINE,
        ALL
    }

    private interface ContactListArgumentKeys {
        String SHOW_MODE_KEY = "show_mode";
    }

    /**
     * Stores the enum by name so that onCreate can rebuild it with ShowMode.valueOf.
     */
    public static ContactListFragment newInstance(@NonNull final ShowMode showMode) {
        final ContactListFragment fragment = new ContactListFragment();
        final Bundle args = new Bundle();
        args.putString(ContactListArgumentKeys.SHOW_MODE_KEY, showMode.name());
        fragment.setArguments(args);
        return fragment;
    }

    private ContactListViews views;
    private ContactListAdapter adapter;

    private ContactListListener listener;
    private ContactListPresenter presenter;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments or the key, showMode stays ONLINE; a stored string that is not a
        // constant name would make valueOf throw IllegalArgumentException.
        if (getArguments() != null && getArguments().containsKey(ContactListArgumentKeys.SHOW_MODE_KEY)) {
            showMode = ShowMode.valueOf(getArguments().getString(ContactListArgumentKeys.SHOW_MODE_KEY));
        }

        // The presenter is built in onCreate, so it exists before onStart calls start() and before
        // any click handler uses it.
        this.presenter = new ContactListPresenter(this, SessionManager.getInstance().getConnectionHub(), SessionManager
                .getInstance().getExecutor(), AnalyticsTracker.getInstance());
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View result = inflater.inflate(R.layout.contact_list_fragment, container, false /*attachToRoot*/);
        this.views = new ContactListViews(result);
        // The loading view stays visible until the first showContacts call switches it off.
        setLoading(true);

        // buttonClickListener is an instance field initialised during construction, so it is
        // already set when onCreateView runs. All three buttons live inside noContactsView.
        this.views.joinRoomButton.setOnClickListener(buttonClickListener);
        this.views.searchUsersButton.setOnClickListener(buttonClickListener);
        this.views.chatRoomListButton.setOnClickListener(buttonClickListener);

        this.views.listView.setOnItemLongClickListener(this);

        this.adapter = new ContactListAdapter(getContext());
        // ALL turns on the adapter's show-all flag; ONLINE leaves it off.
        this.adapter.setShowAll(this.showMode == ShowMode.ALL);
        setListAdapter(this.adapter);

        // Only on recreation: for each tag, a dialog shown by the previous instance is given this
        // new instance as its target with request code 0, so its results reach the live fragment.
        if (savedInstanceState != null) {
            BaseDialogFragment.setTargetByTag(getFragmentManager(), CONTEXT_MENU_TAG, this, 0);
            BaseDialogFragment.setTargetByTag(getFragmentManager(), ERROR_DIALOG_TAG, this, 0);
        }
        return result;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement ContactListListener, otherwise this cast throws
        // ClassCastException.
        this.listener = (ContactListListener) getActivity();

        if (savedInstanceState != null) {
            // Values saved by onSaveInstanceState; the restore is posted so that it runs after the
            // list has been laid out.
            final int index = savedInstanceState.getInt(LIST_VIEW_INDEX_KEY, 0);
            final int top = savedInstanceState.getInt(LIST_VIEW_TOP_PADDING_KEY, 0);

            // Restore the scroll position after the view is rendered.
            getListView().post(ScrollRestoreRunnable.create(this, index, top));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with presenter.stop() in onStop; while started, the presenter's contact
        // subscription feeds showContacts.
        this.presenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackContactListScreen();
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the scroll position as the first visible item plus its pixel offset. For example,
        // a first child at top 40 with list padding 16 gives top 24. An empty list has no child,
        // so top is 0.
        final int index = this.views.listView.getFirstVisiblePosition();

        final View v = this.views.listView.getChildAt(0);
        final int top = v == null ? 0 : v.getTop() - this.views.listView.getPaddingTop();

        outState.putInt(LIST_VIEW_INDEX_KEY, index);
        outState.putInt(LIST_VIEW_TOP_PADDING_KEY, top);
    }

    /**
     * Gets the Android context to use with this view.
     * @return      Current context.
     */
    @NonNull
    @Override
    public Context getContext() {
        // Returns the host activity, which ContactListPresenter uses for resources, abuse reports
        // and the URL opener.
        return getActivity();
    }

    @Override
    public void showContacts(@NonNull final List<Contact> contacts) {
        // Each emission from the presenter replaces the adapter's whole content, then hides the
        // loading view and shows noContactsView.
        this.adapter.replaceAll(contacts);
        setLoading(false);
    }

    @Override
    public void sendGift(@NonNull final String roomName) {
        this.listener.sendGift(roomName);
    }

    @Override
    public void sendSticker(@NonNull final String roomName) {
        this.listener.sendSticker(roomName);
    }

    @Override
    public void openChat(@NonNull final String userName) {
        this.listener.openChat(userName);
    }

    @Override
    public void showError(@NonNull final String message) {
        // The dialog targets this fragment under ERROR_DIALOG_TAG, so onCreateView re-targets it
        // after recreation; its result lands in the empty onDialogResult.
        final MessageDialogFragment dialog = new MessageDialogFragment.MessageDialogBuilder()
                .setMessage(message)
                .setPositiveText(getString(R.string.ok))
                .setTargetFragment(this, 0)
                .build();

        dialog.show(getFragmentManager(), ERROR_DIALOG_TAG);
    }

    @Override
    public void openChatRoomList() {
        this.listener.openChatRoomList();
    }

    @Override
    public void openRoom(@NonNull final String roomName) {
        this.listener.openRoom(roomName);
    }

    @Override
    public void openProfile(@NonNull final String userName) {
        this.listener.openProfile(userName);
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        // The selection is tracked before the adapter lookup, so it is counted even when no
        // contact exists at that position.
        AnalyticsTracker.getInstance().trackContactSelected();
        final Contact contact = this.adapter.getContact(position);
        if (contact != null) {
            this.presenter.onContactClicked(contact);
        }
    }

    @Override
    public boolean onItemLongClick(@NonNull final AdapterView<?> parent, @NonNull final View v, final int position, final long id) {
        final Contact contact = this.adapter.getContact(position);

        if (contact != null) {
            showContextMenu(contact);
        }
        // Returning true consumes the long press, even when no contact is found at the position.
        return true;
    }

    private void showContextMenu(@NonNull final Contact contact) {
        // A kind other than ROOM, BOT or USER leaves menuType at -1. createDialog matches no case
        // for -1 and returns null.
        int menuType = -1;
        Bundle arguments = new Bundle();

        switch (contact.getKind()) {
            case ROOM: {
                menuType = ROOM_MENU_TYPE;
                // A room carries its display name under room_key, and createDialog reads it back
                // as the room name used by the room actions.
                arguments.putString("room_key", contact.getDisplayName());
                break;
            }

            case BOT:
            case USER: {
                menuType = USER_MENU_TYPE;
                // Users and bots carry the whole Contact as a Serializable, which
                // ContactMenuDialog reads back from the same key.
                arguments.putSerializable(ContactMenuDialog.CONTACT_KEY, contact);
                break;
            }
        }

        // Shown under CONTEXT_MENU_TAG so that onCreateView can re-target the menu after
        // recreation.
        ProviderDialogFragment.newInstance(this, menuType, arguments)
                .show(getFragmentManager(), CONTEXT_MENU_TAG);
    }

    @Override
    public void onDialogResult(@NonNull String tag, @NonNull Bundle result) {
    }

    @Override
    public void onDialogCancelled(@NonNull String tag) {
    }

    /**
     * Returns a dialog that is managed by the fragment.
     *
     * @param id Dialog identifier.
     * @param arguments Dialog initialization arguments.
     * @return Dialog instance.
     */
    @Override
    public DialogProvider createDialog(int id, @NonNull Bundle arguments) {
        final Context context = getContext();
        ListChoiceDialogBuilder dialog = null;
        // An id other than the two menu types returns null.
        switch (id) {
            case USER_MENU_TYPE: {
                dialog = new ContactMenuDialog(context, arguments);
                break;
            }

            case ROOM_MENU_TYPE: {
                // Falls back to an empty room name if the argument is missing.
                final String room = arguments.getString("room_key", "");
                // Room menu picks go to DialogResultCallback with this room name, then through
                // dispatchDialogResult to handleMenuAction.
                dialog = new RoomActionDialog(context, room,
                        DialogResultCallback.create(this, room));
                break;
            }
        }

        return dialog;
    }

    /**
     * Handle the result from the context menu selection.
     *
     * Synthetic access.
     *
     * @param name User or room name.
     * @param action Selected action.
     */
    void dispatchDialogResult(final String name, final ContextMenuAdapter.ContextMenuItem action) {
        // Swaps the argument order to match handleMenuAction's (action, name) signature.
        handleMenuAction(action, name);
    }

    private void handleMenuAction(@NonNull ContextMenuAdapter.ContextMenuItem action, @NonNull String name) {
        // Item ids reported by the room context menu.
        switch (action.id) {
            case RoomActionDialog.RoomAction.JOIN: {
                this.presenter.joinRoom(name);
                break;
            }

            case RoomActionDialog.RoomAction.SEND_GIFT: {
                this.presenter.sendGiftToRoom(name);
                break;
            }

            // The CLOSE item dismisses the room session's message of the day; it does not close
            // the dialog or act on the named room.
            case RoomActionDialog.RoomAction.CLOSE: {
                this.presenter.dismissMessageOfTheDay();
                break;
            }


            // Removes by the display name taken from room_key, not by a lowercased username.
            case RoomActionDialog.RoomAction.REMOVE_FROM_CONTACTS: {
                this.presenter.removeContactByName(name);
                break;
            }
        }
    }

    /**
     * Context menu for user and bot contacts: onConfirm fills the items and onItemChosen maps the
     * chosen id to a ContactListPresenter call. As an inner class, it reaches the fragment's
     * presenter field directly.
     */
    public class ContactMenuDialog extends ListChoiceDialogBuilder {
        private static final String CONTACT_KEY = "contact_key";

        /**
         * Item ids shared by onConfirm and onItemChosen; each must stay unique and match a case in
         * onItemChosen.
         */
        public static final int OPEN_CHAT = 0;
        public static final int SEND_GIFT = 1;
        public static final int SEND_STICKER = 2;
        public static final int BLOCK_USER = 3;
        public static final int UNBLOCK_USER = 4;
        public static final int REPORT_ABUSE = 5;
        public static final int REMOVE_CONTACT = 6;
        public static final int VIEW_PROFILE = 7;
        public static final int ADD_TO_VISIBLE = 8;
        public static final int REMOVE_FROM_VISIBLE = 9;

        private final Contact contact;

        public ContactMenuDialog(@NonNull final Context context, @NonNull final Bundle arguments) {
            super(context);

            // Title is left unset if no contact was passed; onConfirm would then fail on the
            // null contact.
            this.contact = (Contact) arguments.getSerializable(CONTACT_KEY);
            if (this.contact != null) {
                setTitle(this.contact.getDisplayName());
            }
        }

        @Override
        public void onConfirm() {
            // Adds eight items in this order: profile, chat, gift, sticker, a block-or-unblock
            // toggle, report, remove, and a visible-list toggle.
            addItem(VIEW_PROFILE, R.drawable.ic_48_view_profile, R.string.menu_view_profile);
            addItem(OPEN_CHAT, R.drawable.ic_48_im, R.string.menu_open_chat);
            addItem(SEND_GIFT, R.drawable.ic_48_send_gift, R.string.menu_send_virtual_gift);
            addItem(SEND_STICKER, R.drawable.ic_48_sticker, R.string.menu_send_sticker_pack);

            // The blocked state is checked when the menu is built, so exactly one of BLOCK_USER
            // and UNBLOCK_USER is offered.
            if (SessionManager.getInstance().getContactFacade().isBlocked(this.contact.getLowerUsername())) {
                addItem(UNBLOCK_USER, R.drawable.ic_48_unblock, R.string.menu_unblock_user);
            } else {
                addItem(BLOCK_USER, R.drawable.ic_48_block, R.string.menu_block_user);
            }

            addItem(REPORT_ABUSE, R.drawable.ic_48_report_abuse, R.string.menu_report_abuse);
            addItem(REMOVE_CONTACT, R.drawable.ic_48_delete, R.string.menu_remove_from_contacts);

            // Likewise offers exactly one of REMOVE_FROM_VISIBLE and ADD_TO_VISIBLE, depending on
            // the current visible-list membership.
            if (SessionManager.getInstance().getContactFacade().isInVisibleList(this.contact.getLowerUsername())) {
                addItem(REMOVE_FROM_VISIBLE, R.drawable.ic_48_remove_from_visible, R.string.menu_remove_from_visible);
            } else {
                addItem(ADD_TO_VISIBLE, R.drawable.ic_48_add_to_visible, R.string.menu_add_to_visible);
            }
        }

        @Override
        public void onItemChosen(@NonNull ContextMenuAdapter.ContextMenuItem item) {
            // Ids not handled here are ignored. The presenter passes the display name for gift and
            // sticker and the lowercased username for every other action.
            switch (item.id) {
                case OPEN_CHAT: {
                    presenter.openChat(this.contact);
                    break;
                }

                case SEND_GIFT: {
                    presenter.sendGift(this.contact);
                    break;
                }

                case SEND_STICKER: {
                    presenter.sendSticker(this.contact);
                    break;
                }

                case VIEW_PROFILE: {
                    presenter.viewProfile(this.contact);
                    break;
                }

                case BLOCK_USER: {
                    presenter.blockUser(this.contact);
                    break;
                }

                case UNBLOCK_USER: {
                    presenter.unblockUser(this.contact);
                    break;
                }

                case REPORT_ABUSE: {
                    presenter.viewReport(this.contact);
                    break;
                }

                case REMOVE_CONTACT: {
                    presenter.removeContact(this.contact);
                    break;
                }

                case ADD_TO_VISIBLE: {
                    presenter.addToVisible(this.contact);
                    break;
                }

                case REMOVE_FROM_VISIBLE: {
                    presenter.removeFromVisible(this.contact);
                    break;
                }
            }
        }
    }

    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Dispatches by view id to handle the three buttons inside noContactsView; other ids
            // fall through without effect.
            switch (v.getId()) {
                case R.id.search_for_solmeria_users_btn: {
                    presenter.openSearchUsers();
                    break;
                }

                case R.id.chat_room_list_btn: {
                    presenter.openChatRoomList();
                    break;
                }

                case R.id.join_main_solmeria_room_btn: {
                    presenter.joinMainRoom();
                    break;
                }

            }
        }
    };

    /**
     * Interface for communicating actions on the contact list.
     */
    public interface ContactListListener {

        /**
         * Opens the chat room list.
         */
        void openChatRoomList();

        /**
         * Opens the specified chat room.
         *
         * @param name Room name.
         */
        void openRoom(@NonNull String name);

        /**
         * Opens the private chat with the specified user.
         *
         * @param name User name.
         */
        void openChat(@NonNull String name);

        /**
         * Shows the user profile.
         *
         * @param userName User profile.
         */
        void openProfile(@NonNull String userName);

        /**
         * Allows the user to send a gift.
         *
         * @param name Name of the user or room.
         */
        void sendGift(@NonNull String name);

        /**
         * Allows the user to send a sticker pack.
         *
         * @param name Name of the user or room.
         */
        void sendSticker(@NonNull String name);
    }

    /**
     * Holds the views looked up once in onCreateView from the inflated contact_list_fragment
     * layout.
     */
    private class ContactListViews {

        private final View root;
        private final View noContactsView;
        private final View loadingView;
        private final View joinRoomButton;
        private final View searchUsersButton;
        private final View chatRoomListButton;

        private final ListView listView;

        private ContactListViews(@NonNull final View rootView) {
            this.root = rootView;

            this.noContactsView = this.root.findViewById(R.id.contact_list_no_contacts_view);
            this.loadingView = this.root.findViewById(R.id.contact_list_loading_view);

            // The three buttons are looked up inside noContactsView, not the root.
            this.joinRoomButton = this.noContactsView.findViewById(R.id.join_main_solmeria_room_btn);

            this.searchUsersButton = this.noContactsView.findViewById(R.id.search_for_solmeria_users_btn);

            this.chatRoomListButton = this.noContactsView.findViewById(R.id.chat_room_list_btn);

            // ListFragment requires the list to use android.R.id.list, which is also the view
            // getListView returns in onActivityCreated.
            this.listView = (ListView) this.root.findViewById(android.R.id.list);
        }
    }

    /**
     * Always shows exactly one of the loading view and noContactsView.
     */
    private void setLoading(final boolean show) {
        this.views.noContactsView.setVisibility(show ? View.GONE : View.VISIBLE);
        this.views.loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Restore the scroll position of the list.
     *
     * @param index List view index.
     * @param top Padding from the top.
     */
    void restoreScrollPosition(final int index, final int top) {
        // Called through ScrollRestoreRunnable after layout, and uses the pixel offset saved in
        // onSaveInstanceState.
        this.views.listView.setSelectionFromTop(index, top);
    }
}
