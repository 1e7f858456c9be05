/*
 * Builds a list-choice dialog of actions for one room user. The constructor takes the Buddy from
 * the arguments bundle and creates a UserListPresenter2 with session facades and an inner
 * PresenterView. onConfirm asks the presenter for the menu, which comes back through showMenu as
 * dialog items; onItemChosen maps a chosen item id back to a presenter call. Actions that open
 * other screens return through PresenterView to the UserMenuListener, while operator items are
 * dispatched in a second switch.
 */
package com.fenrera.solmeria.app.room.userlist;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.dialogs.ContextMenuAdapter;
import com.fenrera.solmeria.app.dialogs.ListChoiceDialogBuilder;
import com.fenrera.solmeria.common.struct.Buddy;

public class UserListDialog extends ListChoiceDialogBuilder
{
    /**
     * Bundle key under which the caller must store the Serializable Buddy that the constructor
     * reads.
     */
    public static final String USER_KEY = "room_user_key";

    /**
     * Host callbacks for actions handled outside the dialog; the presenter passes the user name
     * for chat and video, and the display name for gift, stickers and profile.
     */
    public interface UserMenuListener
    {
        void openChat(@NonNull String name);

        void sendGift(@NonNull String displayName);

        void sendStickerPack(@NonNull String displayName);

        void viewProfile(@NonNull String displayName);

        void watchVideo(@NonNull String name);
    }

    /**
     * Item ids given to addItem and matched in onItemChosen, so each must be distinct; ids 0 to 8,
     * 18 and 19 are handled in the first switch there.
     */
    private static final int ACTION_WATCH_VIDEO       = 0;
    private static final int ACTION_OPEN_CHAT         = 1;
    private static final int ACTION_SEND_GIFT         = 2;
    private static final int ACTION_ADD_CONTACT       = 3;
    private static final int ACTION_REMOVE_CONTACT    = 4;
    private static final int ACTION_REPORT_ABUSE      = 5;
    private static final int ACTION_VIEW_PROFILE      = 6;
    private static final int ACTION_IGNORE_USER       = 7;
    private static final int ACTION_CANCEL_IGNORE     = 8;

    /**
     * Operator ids, reached only through the default branch of onItemChosen and then
     * handleOperatorAction.
     */
    private static final int ACTION_KICK              = 9;
    private static final int ACTION_BAN               = 10;
    private static final int ACTION_PUNISH           = 12;
    private static final int ACTION_UNPUNISH        = 13;
    private static final int ACTION_BLOCK_MIC         = 14;
    private static final int ACTION_UNBLOCK_MIC       = 15;
    private static final int ACTION_TURN_OFF_VIDEO   = 18;
    private static final int ACTION_SEND_STICKER_PACK  = 19;

    @NonNull
    private final UserMenuListener listener;

    @NonNull
    private final UserListPresenter2 presenter;

    /**
     * View the presenter talks to: it turns presenter callbacks into listener calls and builds
     * this dialog's items.
     */
    private class PresenterView implements UserListPresenter2.UserListView
    {
        @Override
        public void showTitle(@NonNull String name)
        {
            // Runs while this dialog is still being constructed, because the presenter calls
            // showTitle from its own constructor.
            setTitle(name);
        }

        @Override
        public void openChatWith(@NonNull String name)
        {
            listener.openChat(name);
        }

        @Override
        public void sendGiftTo(@NonNull String displayName)
        {
            listener.sendGift(displayName);
        }

        @Override
        public void sendStickerPackTo(@NonNull String displayName)
        {
            listener.sendStickerPack(displayName);
        }

        @Override
        public void viewProfileOf(@NonNull String displayName)
        {
            listener.viewProfile(displayName);
        }

        @Override
        public void watchVideoOf(@NonNull String name)
        {
            listener.watchVideo(name);
        }

        @Override
        public void showMenu(@NonNull UserMenuOptions menuOptions)
        {
            // Each flag is checked on its own and items are added in this fixed order, not in id
            // order; the presenter's flags make each pair such as remove/add contact, turn
            // off/watch video or block/unblock mic mutually exclusive.
            if(menuOptions.canViewProfile())
            {
                addItem(ACTION_VIEW_PROFILE, R.drawable.ic_48_view_profile, R.string.menu_view_profile);
            }
            if(menuOptions.canOpenChat())
            {
                addItem(ACTION_OPEN_CHAT, R.drawable.ic_48_im, R.string.menu_open_chat);
            }
            if(menuOptions.canSendGift())
            {
                addItem(ACTION_SEND_GIFT, R.drawable.ic_48_send_gift, R.string.menu_send_virtual_gift);
            }
            if(menuOptions.canSendStickerPack())
            {
                addItem(ACTION_SEND_STICKER_PACK, R.drawable.ic_48_sticker, R.string.menu_send_sticker_pack);
            }
            if(menuOptions.canRemoveContact())
            {
                addItem(ACTION_REMOVE_CONTACT, R.drawable.ic_48_delete, R.string.menu_remove_from_contacts);
            }
            if(menuOptions.canAddContact())
            {
                addItem(ACTION_ADD_CONTACT, R.drawable.ic_48_add_user, R.string.menu_add_to_contacts);
            }
            if(menuOptions.canTurnOffVideo())
            {
                addItem(ACTION_TURN_OFF_VIDEO, R.drawable.ic_48_turn_off, R.string.menu_turn_off_video);
            }
            if(menuOptions.canWatchVideo())
            {
                addItem(ACTION_WATCH_VIDEO, R.drawable.ic_48_watch_video, R.string.menu_watch_video);
            }
            if(menuOptions.canReportAbuse())
            {
                addItem(ACTION_REPORT_ABUSE, R.drawable.ic_48_report_abuse, R.string.menu_report_abuse);
            }
            if(menuOptions.canCancelIgnore())
            {
                addItem(ACTION_CANCEL_IGNORE, R.drawable.ic_48_unignore_room_user, R.string.menu_cancel_ignore_user);
            }
            if(menuOptions.canIgnoreUser())
            {
                addItem(ACTION_IGNORE_USER, R.drawable.ic_48_ignore_room_user, R.string.menu_ignore_user);
            }
            if(menuOptions.canKick())
            {
                addItem(ACTION_KICK, R.drawable.ic_32_room_operator_kick, R.string.menu_room_operator_kick);
            }
            if(menuOptions.canBan())
            {
                addItem(ACTION_BAN, R.drawable.ic_32_room_operator_ban, R.string.menu_room_operator_ban);
            }
            if(menuOptions.canUnpunish())
            {
                addItem(ACTION_UNPUNISH, R.drawable.ic_32_room_operator_punish, R.string.menu_room_operator_unpunish);
            }
            if(menuOptions.canPunish())
            {
                addItem(ACTION_PUNISH, R.drawable.ic_32_room_operator_punish, R.string.menu_room_operator_punish);
            }
            if(menuOptions.canUnblockMic())
            {
                addItem(ACTION_UNBLOCK_MIC, R.drawable.ic_32_room_operator_unblockmic, R.string.menu_room_operator_unblockmic);
            }
            if(menuOptions.canBlockMic())
            {
                addItem(ACTION_BLOCK_MIC, R.drawable.ic_32_room_operator_blockmic, R.string.menu_room_operator_blockmic);
            }
        }

        @NonNull
        @Override
        public Context getContext()
        {
            // The presenter uses this context to open the report confirmation from reportAbuse.
            return UserListDialog.this.getContext();
        }
    }

    public UserListDialog(@NonNull Context context, @NonNull Bundle arguments, @NonNull UserMenuListener listener)
    {
        super(context);

        this.listener = listener;

        // If the key is missing, getSerializable returns null and the presenter substitutes an
        // empty Buddy; a value of another Serializable type makes this cast throw
        // ClassCastException.
        final Buddy user = (Buddy)arguments.getSerializable(USER_KEY);

        // The presenter's facades come from the SessionManager singleton, not from the caller.
        final SessionManager sessionManager = SessionManager.getInstance();
        presenter = new UserListPresenter2(sessionManager.getConnectionHub(),
                sessionManager.getExecutor(),
                sessionManager.getRoomSessionFacade(),
                sessionManager.getServiceFacade(),
                sessionManager.getContactFacade(),
                new PresenterView(),
                user);
    }

    @Override
    public void onConfirm()
    {
        // This class adds its items only here, through refreshMenu and PresenterView.showMenu, so
        // the options reflect the state at confirmation.
        presenter.refreshMenu();
    }

    @Override
    public void onItemChosen(ContextMenuAdapter.ContextMenuItem item)
    {
        // item.id is one of the ACTION_ ids that showMenu passed to addItem.
        switch(item.id)
        {
            case ACTION_WATCH_VIDEO:
                presenter.watchVideo();
                break;
            case ACTION_OPEN_CHAT:
                presenter.openChat();
                break;
            case ACTION_SEND_GIFT:
                presenter.sendGift();
                break;
            case ACTION_ADD_CONTACT:
                presenter.addContact();
                break;
            case ACTION_REMOVE_CONTACT:
                presenter.removeContact();
                break;
            case ACTION_REPORT_ABUSE:
                presenter.reportAbuse();
                break;
            case ACTION_VIEW_PROFILE:
                presenter.viewProfile();
                break;
            case ACTION_IGNORE_USER:
                presenter.ignoreUser();
                break;
            case ACTION_CANCEL_IGNORE:
                presenter.cancelIgnore();
                break;
            case ACTION_TURN_OFF_VIDEO:
                presenter.turnOffVideo();
                break;
            case ACTION_SEND_STICKER_PACK:
                presenter.sendStickerPack();
                break;
            default:
                // Any id not matched above, which covers the operator ids, is handed on here.
                handleOperatorAction(item.id);
                break;
        }
    }

    private void handleOperatorAction(int id)
    {
        // An id matching none of these cases does nothing.
        switch(id)
        {
            case ACTION_KICK:
                presenter.kick();
                break;
            case ACTION_BAN:
                presenter.ban();
                break;
            case ACTION_PUNISH:
                presenter.punish();
                break;
            case ACTION_UNPUNISH:
                presenter.unpunish();
                break;
            case ACTION_BLOCK_MIC:
                presenter.blockMic();
                break;
            case ACTION_UNBLOCK_MIC:
                presenter.unblockMic();
                break;
        }

    }
}
