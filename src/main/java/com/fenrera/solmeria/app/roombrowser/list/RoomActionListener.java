/*
 * Bridges the room menu dialog back to the fragment. It remembers the room key the dialog was
 * built for and forwards each picked item, with that key, to the fragment's menu handler.
 */
package com.fenrera.solmeria.app.roombrowser.list;

import com.fenrera.solmeria.app.dialogs.ContextMenuAdapter;
import com.fenrera.solmeria.app.dialogs.ListChoiceDialogBuilder;

final class RoomActionListener implements ListChoiceDialogBuilder.DialogActionListener {
    private final RoomListFragment fragment;

    private final String roomKey;

    private RoomActionListener(RoomListFragment fragment, String roomKey) {
        this.fragment = fragment;
        this.roomKey = roomKey;
    }

    public static ListChoiceDialogBuilder.DialogActionListener create(RoomListFragment fragment, String roomKey) {
        return new RoomActionListener(fragment, roomKey);
    }

    @Override
    public void onItemPicked(ContextMenuAdapter.ContextMenuItem p1) {
        fragment.onMenuAction(roomKey, p1);
    }
}
