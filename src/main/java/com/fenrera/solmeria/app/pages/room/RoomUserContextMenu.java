/*
 * Builds the context menu for a room user, choosing items from the target user, the local user and
 * session state. The target name is stored as the menu's action parameters under targetContactKey.
 * The nested command actions read it back through getTargetContact and send a slash command for
 * that user to the server. Personal items are hidden when the target is the local user, and
 * moderation items appear only for a local user holding a full operator role.
 */
package com.fenrera.solmeria.app.pages.room;

import android.os.Bundle;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.ServerManager;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.menu.ActionMenu;
import com.fenrera.solmeria.app.actions.AddToBlockedListAction;
import com.fenrera.solmeria.app.actions.AddToVisibleListAction;
import com.fenrera.solmeria.app.actions.BuyGiftAction;
import com.fenrera.solmeria.app.actions.CancelIgnoreUserAction;
import com.fenrera.solmeria.app.actions.IContactAction;
import com.fenrera.solmeria.app.actions.IMAction;
import com.fenrera.solmeria.app.actions.IgnoreUserAction;
import com.fenrera.solmeria.app.actions.OpenRoomUserVideoAction;
import com.fenrera.solmeria.app.actions.RemoveFromBlockedListAction;
import com.fenrera.solmeria.app.actions.RemoveFromVisibleListAction;
import com.fenrera.solmeria.app.actions.ViewProfileAction;
import com.fenrera.solmeria.app.pages.BaseActivity;
import com.fenrera.solmeria.core.model.RoomUser;

public class RoomUserContextMenu extends ActionMenu
{
    /**
     * Key under which the target user's name is stored in the action parameter bundle.
     */
    public static final String targetContactKey = "target-contact";

    public RoomUserContextMenu(BaseActivity context, RoomUser targetUser, RoomUser selfUser)
    {
        super(context);

        Bundle contextMenuArgs = new Bundle();
        contextMenuArgs.putString(targetContactKey,targetUser.getName());
        setActionParams(contextMenuArgs);

        addActions(targetUser, selfUser);

        setTitle(targetUser == null ? "" : targetUser.getName());
    }

    protected void addActions(RoomUser targetUser, RoomUser selfUser)
    {
        String name = targetUser.getName();
        // Self is decided by case-insensitive name comparison; with no selfUser nothing counts as
        // self, so every personal item is offered.
        boolean isSelf = selfUser != null && name.equalsIgnoreCase(selfUser.getName());

        /* ========== userdetails block =================*/
        if (targetUser != null && targetUser.hasVideo())
        {
            // Watch video is offered only when the target reports video.
            addItem(16711970, R.drawable.ic_48_watch_video, R.string.ctx_watch_video, OpenRoomUserVideoAction.class);
        }

        // Messaging, blocking, visibility and ignore items are skipped when the target is the
        // local user; gift and profile items are always added.
        if (!isSelf) {
            // IM
            addItem(65280, R.drawable.ic_48_im, R.string.ctx_im, IMAction.class);
        }

        // Buy gift
        addItem(16720641, R.drawable.ic_48_send_gift, R.string.ctx_send_virtual_gift, BuyGiftAction.class);

        if (!isSelf) {
            // Blocklist
            if (SessionManager.instance().isBlocked(name)) {
                // Each pair adds only the item that reverses the current state: a blocked user
                // gets unblock, any other user gets block.
                addItem(1044513, R.drawable.ic_48_unblock, R.string.ctx_unblock, RemoveFromBlockedListAction.class);
            } else {
                addItem(1044514, R.drawable.ic_48_block, R.string.ctx_block, AddToBlockedListAction.class);
            }
        }

        // Profile
        addItem(65285, R.drawable.ic_48_view_profile, R.string.ctx_view_profile, ViewProfileAction.class);

        if (!isSelf) {
            // Visibility
            if (SessionManager.instance().isInVisibleList(name)) {
                addItem(1044529, R.drawable.ic_48_remove_from_visible, R.string.ctx_remove_from_visible, RemoveFromVisibleListAction.class);
            } else {
                addItem(1044530, R.drawable.ic_48_add_to_visible, R.string.ctx_add_to_visible, AddToVisibleListAction.class);
            }

            // Ignore
            if(!ServerManager.instance().getUserInfo(name).isIgnored()) {
                // The ignore flag comes from the server's user info for this name, not from the
                // RoomUser.
                addItem(64768, R.drawable.ic_48_ignore_room_user, R.string.ctx_ignore_user, IgnoreUserAction.class);
            }
            else {
                addItem(64769, R.drawable.ic_48_unignore_room_user, R.string.ctx_cancel_ignore_user, CancelIgnoreUserAction.class);
            }
        }

        /* ========== super operation block =========== */
        if (!isSelf && selfUser != null) {
            // Moderation needs a local user who is not the target; any of the four roles,
            // including limited operator, passes this first check.
            boolean currentAdmin = selfUser.isOwner() || selfUser.isOperator() || selfUser.isManager() || selfUser.isLimitedOperator();

            if(currentAdmin) {

                // Despite its name this tests selfUser again and excludes limited operators.
                // Example: an operator gets the moderation items, but an owner who is also a
                // limited operator passes the first check, fails this one and gets none.
                boolean targetAdmin = (selfUser.isOwner() || selfUser.isManager() || selfUser.isOperator()) && !selfUser.isLimitedOperator();

                if(targetAdmin) {

                    // Kick
                    addItem(195842, R.drawable.ic_32_room_operator_kick, R.string.ctx_room_operator_kick, RoomUserKickAction.class);

                    // Ban
                    addItem(195843, R.drawable.ic_32_room_operator_ban, R.string.ctx_room_operator_ban, RoomUserBanAction.class);

                    // Ban ip
                    addItem(195844, R.drawable.ic_32_room_operator_banip, R.string.ctx_room_operator_banip, RoomUserBanIPAction.class);

                    // Punish
                    if (targetUser.isPunished()) {
                        // Punished targets get only unpunish; the mic items below follow the same
                        // pattern with isMicBlocked.
                        addItem(195846, R.drawable.ic_32_room_operator_punish, R.string.ctx_room_operator_unpunish, RoomUserUnpunishAction.class);
                    } else {
                        addItem(195845, R.drawable.ic_32_room_operator_punish, R.string.ctx_room_operator_punish, RoomUserPunishAction.class);
                    }

                    // Micblocking
                    if (targetUser.isMicBlocked()) {
                        addItem(195848, R.drawable.ic_32_room_operator_unblockmic, R.string.ctx_room_operator_unblockmic, RoomUserUnblockMicAction.class);
                    } else {
                        addItem(195847, R.drawable.ic_32_room_operator_blockmic, R.string.ctx_room_operator_blockmic, RoomUserBlockMicAction.class);
                    }
                }
            }
        }
    }

    /**
     * Template for operator commands: perform reads the target name from the parameters, lets the
     * subclass build the command text, sends it as a message and returns true once sendMessage
     * returns.
     */
    public abstract static class RoomUserCommandAction extends IContactAction
    {
        @Override
        public boolean perform(BaseActivity context, Bundle params) throws ActionException
        {
            String user = getTargetContact(params);
            String command = buildCommand(user);
            ServerManager.instance().sendMessage(command);
            return true;
        }

        /**
         * Returns the full command line for the given user name.
         */
        protected abstract String buildCommand(String user);
    }

    ////////////// ROOM OPERATOR ACTIONS //////////////

    public static class RoomUserKickAction extends RoomUserCommandAction
    {
        /**
         * Same id this menu passes to addItem for the kick item.
         */
        public static final int actionId = 195842;

        @Override
        protected String buildCommand(String user)
        {
            // Example: target guest42 gives "/kick guest42"; the name is appended unchanged.
            return "/kick " + user;
        }
    }

    public static class RoomUserBanAction extends RoomUserCommandAction
    {
        /**
         * Same id as the ban item added in addActions.
         */
        public static final int actionId = 195843;

        @Override
        protected String buildCommand(String user)
        {
            return "/ban " + user;
        }
    }

    public static class RoomUserBanIPAction extends RoomUserCommandAction
    {
        /**
         * Same id as the ban IP item added in addActions.
         */
        public static final int actionId = 195844;

        @Override
        protected String buildCommand(String user)
        {
            return "/banip " + user;
        }
    }

    public static class RoomUserPunishAction extends RoomUserCommandAction
    {
        /**
         * Same id as the punish item added in addActions.
         */
        public static final int actionId = 195845;

        @Override
        protected String buildCommand(String user)
        {
            return "/punish " + user;
        }
    }

    public static class RoomUserUnpunishAction extends RoomUserCommandAction
    {
        /**
         * Same id as the unpunish item added in addActions.
         */
        public static final int actionId = 195846;

        @Override
        protected String buildCommand(String user)
        {
            return "/unpunish " + user;
        }
    }

    public static class RoomUserBlockMicAction extends RoomUserCommandAction
    {
        /**
         * Same id as the block mic item added in addActions.
         */
        public static final int actionId = 195847;

        @Override
        protected String buildCommand(String user)
        {
            return "/blockmic " + user;
        }
    }

    public static class RoomUserUnblockMicAction extends RoomUserCommandAction
    {
        /**
         * Same id as the unblock mic item added in addActions.
         */
        public static final int actionId = 195848;

        @Override
        protected String buildCommand(String user)
        {
            return "/unblockmic " + user;
        }
    }
}
