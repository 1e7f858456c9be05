/*
 * Builds a context menu for a single room whose name becomes both the menu title and the parameter
 * every item acts on. The constructor stores the room name in a Bundle under TARGET_ROOM_KEY, adds
 * three items, and titles the menu with the name. Each item is tied to a nested IAction class. Its
 * perform reads the name back from the Bundle it is handed, then joins the room or opens gift
 * sending for it through ActivityLauncher, or removes it from the contact list through
 * SessionManager.
 */
package com.fenrera.solmeria.app.contacts;

import android.os.Bundle;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.menus.ActionMenu;
import com.fenrera.solmeria.app.actions.IAction;
import com.fenrera.solmeria.app.util.ActivityLauncher;
import com.fenrera.solmeria.app.pages.BaseActivity;

public class RoomContextMenu extends ActionMenu {
    public static final String TARGET_ROOM_KEY = "target-room";

    public RoomContextMenu(BaseActivity activity, String targetRoom) {
        super(activity);

        Bundle actionParams = new Bundle();
        actionParams.putString(TARGET_ROOM_KEY, targetRoom);
        // The actions below look the room up under TARGET_ROOM_KEY, so the key written here must
        // match the key they read.
        setActionParams(actionParams);

        addMenuItems();
        setTitle(targetRoom);
    }

    protected void addMenuItems() {
        // Items are added in the order join, send gift, delete; each id is paired with its icon,
        // label and the action class that handles it.
        addItem(InnerJoinRoomAction.JOIN_ROOM_ID, R.drawable.ic_48_join_chat, R.string.ctx_join, InnerJoinRoomAction.class);
        addItem(InnerBuyGiftAction.BUY_GIFT_ID,   R.drawable.ic_48_send_gift, R.string.ctx_send_virtual_gift, InnerBuyGiftAction.class);
        addItem(DeleteRoomFromContactListAction.DELETE_ROOM_ID, R.drawable.ic_48_delete, R.string.ctx_delete, DeleteRoomFromContactListAction.class);
    }

    public static final class InnerBuyGiftAction implements IAction {
        /**
         * 0xFE00 to 0xFE02 give the three items distinct ids within this menu.
         */
        public static final int BUY_GIFT_ID = 0xFE02;

        @Override
        public boolean perform(BaseActivity activity, Bundle parameters) throws ActionException {
            // The literal equals the current value of TARGET_ROOM_KEY; if one changes without the
            // other, getString finds nothing under this key and returns null.
            ActivityLauncher.sendGift(activity, parameters.getString("target-room"));
            return true;
        }
    }

    public static final class DeleteRoomFromContactListAction implements IAction {
        public static final int DELETE_ROOM_ID = 0xFE01;

        @Override
        public boolean perform(BaseActivity activity, Bundle actionParams) throws ActionException {
            String roomToDelete = actionParams.getString(TARGET_ROOM_KEY);
            // The room name goes to SessionManager unchecked; the action reports true whether or
            // not the room was in the list.
            SessionManager.getInstance().removeRoomFromContactList(roomToDelete);
            return true;
        }
    }

    public static final class InnerJoinRoomAction implements IAction {
        public static final int JOIN_ROOM_ID = 0xFE00;

        @Override
        public boolean perform(BaseActivity activity, Bundle actionParams) throws ActionException {
            String roomToJoin = actionParams.getString(TARGET_ROOM_KEY);
            ActivityLauncher.joinRoom(activity, roomToJoin);
            return true;
        }
    }
}
