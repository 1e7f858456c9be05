/*
 * Builds the context menu for one room. The constructor stores the room name and the listener and
 * uses the name as the title. onConfirm then checks the room session and the contact list to
 * choose which items to add. Each picked item goes to the listener unchanged, and the receiver
 * tells the items apart by the fixed RoomAction ids.
 */
package com.fenrera.solmeria.app.roombrowser.list;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.dialogs.ContextMenuAdapter;
import com.fenrera.solmeria.app.dialogs.ListChoiceDialogBuilder;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.d.facade.RoomSessionFacade;

public class RoomActionDialog extends ListChoiceDialogBuilder {
    public static final String ROOM_KEY = "room_key";

    @NonNull
    private String roomName = "";

    private DialogActionListener listener;

    /**
     * Item ids used when adding menu entries. The receiving switch matches these exact values, so
     * each one must stay distinct.
     */
    public interface RoomAction {
        int JOIN = 0;

        int CLOSE = 2;

        int SEND_GIFT = 4;

        int REMOVE_FROM_CONTACTS = 8;

        int ADD_TO_CONTACTS = 16;
    }

    public RoomActionDialog(@NonNull Context context, @NonNull String roomName, @NonNull DialogActionListener listener) {
        super(context);

        this.roomName = roomName;
        this.listener = listener;

        setTitle(this.roomName);
    }

    @Override
    protected void onItemChosen(ContextMenuAdapter.ContextMenuItem item) {
        listener.onItemPicked(item);
    }

    @Override
    public void onConfirm() {
        // A room that has contact details counts as a favorite, and that decides between the
        // remove and add entries below.
        boolean favorite = SessionManager.getInstance().getContactFacade().hasDetails(roomName);
        RoomSessionFacade session = SessionManager.getInstance().getRoomSessionFacade();
        String title = session.getConnectedRoom();
        // The room currently hosted in this session can only be closed, not joined
        boolean joined = session.isJoined() && roomName.equalsIgnoreCase(title);
        if (joined) {
            addItem(RoomAction.CLOSE, R.drawable.ic_close_room, R.string.menu_roomlist_close);
        } else {
            addItem(RoomAction.JOIN, R.drawable.ic_48_join_chat, R.string.menu_roomlist_join);
        }
        // Every case yields three items in this order: join or close, then send gift, then add or
        // remove contact.
        addItem(RoomAction.SEND_GIFT, R.drawable.ic_48_send_gift, R.string.menu_roomlist_send_virtual_gift);
        if (favorite)
            addItem(RoomAction.REMOVE_FROM_CONTACTS, R.drawable.ic_heart_broken, R.string.menu_roomlist_remove_from_contacts);
        else
            addItem(RoomAction.ADD_TO_CONTACTS, R.drawable.ic_heart, R.string.menu_roomlist_add_to_contacts);
    }
}
