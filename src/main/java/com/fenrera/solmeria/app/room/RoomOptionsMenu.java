package com.fenrera.solmeria.app.room;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.d.facade.ContactFacade;
import com.fenrera.solmeria.app.d.facade.RoomSessionFacade;
import com.fenrera.solmeria.common.struct.ConnectionState2;

/**
 * The room screen's options menu. RoomActivity builds a new one each time the menu is created and
 * forwards onPrepareOptionsMenu and onOptionsItemSelected to it; every choice goes to the Listener.
 * The room items show only while the room session is connected.
 */
class RoomOptionsMenu {

    private static final int ITEM_USERS = Menu.FIRST;
    private static final int ITEM_GIFTS = Menu.FIRST + 1;
    private static final int ITEM_STORE = Menu.FIRST + 2;
    private static final int ITEM_LEAVE = Menu.FIRST + 3;

    @Nullable
    private final String roomName;
    @NonNull
    private final Listener listener;
    @NonNull
    private final RoomSessionFacade roomSession;

    RoomOptionsMenu(@Nullable String roomName, @NonNull Listener listener, @NonNull RoomSessionFacade roomSession,
            @NonNull ContactFacade contacts, @NonNull Context context) {
        this.roomName = roomName;
        this.listener = listener;
        this.roomSession = roomSession;
    }

    boolean onCreateOptionsMenu(@NonNull MenuInflater inflater, @NonNull Menu menu) {
        menu.add(Menu.NONE, ITEM_USERS, Menu.NONE, R.string.users);
        menu.add(Menu.NONE, ITEM_GIFTS, Menu.NONE, R.string.menu_roomlist_send_virtual_gift);
        menu.add(Menu.NONE, ITEM_STORE, Menu.NONE, R.string.title_solmeria_store_activity);
        menu.add(Menu.NONE, ITEM_LEAVE, Menu.NONE, R.string.menu_roomlist_close);
        return true;
    }

    boolean onPrepareOptionsMenu(@NonNull Menu menu) {
        final boolean connected = roomSession.getConnectionStatus() == ConnectionState2.CONNECTED;
        menu.findItem(ITEM_USERS).setVisible(connected);
        menu.findItem(ITEM_GIFTS).setVisible(connected && roomName != null);
        return true;
    }

    boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                listener.onHomeSelected();
                return true;
            case ITEM_USERS:
                listener.onRoomEntered();
                return true;
            case ITEM_GIFTS:
                listener.onGiftsSelected(roomName);
                return true;
            case ITEM_STORE:
                listener.onStoreSelected();
                return true;
            case ITEM_LEAVE:
                listener.onLeaveRoom();
                return true;
        }
        return false;
    }

    /**
     * Callbacks of the room screen. onRoomReady, onCoinsSelected and onRefreshEvents are raised
     * by none of this menu's own items.
     */
    interface Listener {
        void onHomeSelected();

        void onLeaveRoom();

        void onRoomReady();

        void onGiftsSelected(@NonNull String roomName);

        void onCoinsSelected();

        void onRoomEntered();

        void onStoreSelected();

        void onRefreshEvents();
    }
}
