/*
 * Receives the item picked in a room's context menu and passes it to
 * ContactListFragment.dispatchDialogResult together with the room name captured when createDialog
 * built the dialog. handleMenuAction then maps the item id to a presenter call.
 */
package com.fenrera.solmeria.app.contacts;

import com.fenrera.solmeria.app.dialogs.ContextMenuAdapter;
import com.fenrera.solmeria.app.dialogs.ListChoiceDialogBuilder;

/**
 * Handle the result from the context menu selection.
 */
final class DialogResultCallback implements ListChoiceDialogBuilder.DialogActionListener {

    private final ContactListFragment fragment;
    /**
     * The room name read from the dialog arguments; it is empty if the room_key argument was
     * missing.
     */
    private final String roomKey;

    private DialogResultCallback(final ContactListFragment fragment, final String roomKey) {
        this.fragment = fragment;
        this.roomKey = roomKey;
    }

    public static ListChoiceDialogBuilder.DialogActionListener create(
            final ContactListFragment fragment,
            final String roomKey) {
        return new DialogResultCallback(fragment, roomKey);
    }

    @Override
    public void onItemPicked(final ContextMenuAdapter.ContextMenuItem action) {
        this.fragment.dispatchDialogResult(this.roomKey, action);
    }
}
