/*
 * Decides which actions apply to one room user and carries them out. The constructor replaces a
 * null user with an empty Buddy and at once shows its display name as the title, so the view must
 * already work when the presenter is built. refreshMenu combines the local participant, the
 * contact list, the room video sessions and moderator status into a UserMenuOptions for the view.
 * Each action method then either passes a name to the view for navigation, calls a contact, room
 * or video facade, or sends a slash command to the room.
 */
package com.fenrera.solmeria.app.room.userlist;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.d.facade.ContactFacade;
import com.fenrera.solmeria.app.d.facade.RoomSessionFacade;
import com.fenrera.solmeria.app.d.facade.ServiceFacade;
import com.fenrera.solmeria.app.action.ReportConfirmDialog;
import com.fenrera.solmeria.common.struct.Buddy;
import com.fenrera.solmeria.common.struct.Session;

import rx.Scheduler;

class UserListPresenter2 extends BasePresenter
{
    public interface UserListView extends ContextProvider
    {
        void showMenu(@NonNull UserMenuOptions menuOptions);

        void showTitle(@NonNull String title);

        void openChatWith(@NonNull String name);

        void sendGiftTo(@NonNull String displayName);

        void sendStickerPackTo(@NonNull String displayName);

        void viewProfileOf(@NonNull String displayName);

        void watchVideoOf(@NonNull String name);
    }

    @NonNull
    private final UserListView view;
    @NonNull
    private final Buddy        user;
    @NonNull
    private final ContactFacade  contactManager;
    @NonNull
    private final ServiceFacade videoControl;
    @NonNull
    private final RoomSessionFacade roomControl;

    public UserListPresenter2(@NonNull ConnectionHub hub,
            @NonNull Scheduler executor,
                      @NonNull RoomSessionFacade roomControl,
                      @NonNull ServiceFacade videoControl,
                      @NonNull ContactFacade contactManager,
                      @NonNull UserListView view,
                      @Nullable Buddy user)
    {
        super(hub, executor);

        this.roomControl = roomControl;
        this.videoControl = videoControl;
        this.contactManager = contactManager;
        this.view = view;
        // A null user becomes an empty Buddy so later getName and getDisplayName calls always have
        // an object to use.
        this.user = null == user ? new Buddy() : user;

        // Called from the constructor, so the view's showTitle runs before the presenter is
        // returned.
        this.view.showTitle(this.user.getDisplayName());
    }

    /**
     * Self-targeted actions such as chat, contact, report, ignore and all operator commands are
     * hidden when the user equals the local participant. Operator items also require
     * roomControl.isModerator().
     */
    public void refreshMenu()
    {
        final Buddy localUser = roomControl.getLocalParticipant();
        // A null local participant counts as not the local user, so the self-targeted items stay
        // enabled.
        final boolean isLocalUser = null != localUser && user.equals(localUser);
        final boolean userExistsInContacts = contactManager.getContactDetails().containsUser(user.getName());
        boolean hasVideoSession = false;
        // The session scan runs only when user.hasText(); otherwise hasVideoSession stays false,
        // which offers Watch video rather than Turn off video.
        if(user.hasText())
        {
            Session[] sessions = videoControl.getRoomStates();
            for(Session session : sessions)
            {
                // Matches case-insensitively and stops at the first hit, so a user named ABC
                // matches a session for abc.
                if(session.getBuddyName().equalsIgnoreCase(user.getName()))
                {
                    hasVideoSession = true;
                    break;
                }
            }
        }

        // roomMuted holds the moderator status; it gates all six operator items below.
        final boolean roomMuted = roomControl.isModerator();

        // Arguments follow the option order: view profile, open chat, gift, stickers, remove/add contact,
        // turn off/watch video, report, cancel ignore/ignore, kick, ban, unpunish/punish, unblock/block mic
        view.showMenu(new UserMenuOptions(true,
                !isLocalUser,
                true,
                true,
                !isLocalUser && userExistsInContacts,
                !isLocalUser && !userExistsInContacts,
                hasVideoSession,
                !hasVideoSession,
                !isLocalUser,
                !isLocalUser && contactManager.isBlocked(user.getName()),
                !isLocalUser && !contactManager.isBlocked(user.getName()),
                !isLocalUser && roomMuted,
                !isLocalUser && roomMuted,
                !isLocalUser && roomMuted && user.isMuted(),
                !isLocalUser && roomMuted && !user.isMuted(),
                !isLocalUser && roomMuted && user.isBlocked(),
                !isLocalUser && roomMuted && !user.isBlocked()));
    }
    public void openChat()
    {
        // Chat and video use the user name, while gift, stickers and profile use the display name.
        view.openChatWith(user.getName());
    }
    public void sendGift()
    {
        view.sendGiftTo(user.getDisplayName());
    }
    public void sendStickerPack()
    {
        view.sendStickerPackTo(user.getDisplayName());
    }
    public void watchVideo()
    {
        view.watchVideoOf(user.getName());
    }
    /**
     * Turning off video passes the user name to closeRoom.
     */
    public void turnOffVideo()
    {
        videoControl.closeRoom(user.getName());
    }

    public void reportAbuse()
    {
        Bundle arguments = new Bundle();
        // The report dialog gets the user name under "user_name" and is opened with the context
        // the view provides through ContextProvider.
        arguments.putString("user_name", user.getName());
        new ReportConfirmDialog().execute(view.getContext(), arguments);
    }
    public void viewProfile()
    {
        view.viewProfileOf(user.getDisplayName());
    }
    public void removeContact()
    {
        contactManager.removeContact(user.getName());
    }
    public void addContact()
    {
        // Adding a contact goes through observeContact with the user name.
        contactManager.observeContact(user.getName());
    }
    public void ignoreUser()
    {
        // Ignore and cancel ignore use the same room call, differing only in the flag.
        roomControl.setUserIgnored(user.getName(), true);
    }
    public void cancelIgnore()
    {
        roomControl.setUserIgnored(user.getName(), false);
    }
    // Operator actions are sent to the room as slash commands
    public void kick()
    {
        // Operator commands use the display name, unlike the contact and ignore calls; a display
        // name X gives "/kick X" sent as an ordinary room message.
        roomControl.sendMessage("/kick " + user.getDisplayName());
    }
    public void ban()
    {
        roomControl.sendMessage("/ban " + user.getDisplayName());
    }
    public void punish()
    {
        roomControl.sendMessage("/punish " + user.getDisplayName());
    }
    public void unpunish()
    {
        roomControl.sendMessage("/unpunish " + user.getDisplayName());
    }
    public void blockMic()
    {
        roomControl.sendMessage("/blockmic " + user.getDisplayName());
    }
    public void unblockMic()
    {
        roomControl.sendMessage("/unblockmic " + user.getDisplayName());
    }
}
