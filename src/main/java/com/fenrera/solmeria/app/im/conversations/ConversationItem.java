/*
 * Holds the display state of one conversation row: contact, last message, unread count, id, and
 * call direction and state. getName prefers the contact's display name over the stored fallback
 * name, and isActiveCall works out from state and direction whether a call is in progress. The
 * short-term gift accessors read straight from the contact, so a contact must be set before they
 * are called.
 */
package com.fenrera.solmeria.app.im.conversations;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.contacts.Contact;
import com.fenrera.solmeria.app.im.chat.actions.ChatLogItem;

public class ConversationItem
{
    public enum CallDirection
    {
        UNKNOWN,
        INCOMING,
        OUTGOING
    }

    public enum CallState
    {
        NOT_IN_CALL,
        CALLING,
        CONNECTING,
        CONNECTING_WAIT_PASSWORD,
        CONNECTED
    }

    private String displayName;
    private long id;
    private Contact contact;
    @Nullable
    private ChatLogItem lastMessage;
    private int unreadCount;
    private CallDirection direction;
    private CallState callState;

    @NonNull
    public Contact getContact ()
    {
        return contact;
    }

    public void setContact (@NonNull Contact contact)
    {
        this.contact = contact;
    }

    public int getUnreadCount ()
    {
        return unreadCount;
    }

    public void setUnreadCount (int unreadCount)
    {
        this.unreadCount = unreadCount;
    }

    public void setDisplayName (String displayName)
    {
        this.displayName = displayName;
    }

    /**
     * The display name set by the factory is used only while no contact is set.
     */
    public String getName ()
    {
        return contact != null ? contact.getDisplayName() : displayName;
    }

    @Nullable
    public ChatLogItem getLastMessage ()
    {
        return lastMessage;
    }

    public void setLastMessage (@Nullable ChatLogItem lastMessage)
    {
        this.lastMessage = lastMessage;
    }

    public void setDirection (CallDirection direction)
    {
        this.direction = direction;
    }

    public void setCallState (CallState callState)
    {
        this.callState = callState;
    }

    /**
     * CALLING counts only with an OUTGOING direction; incoming or unknown give false. Every
     * connecting or connected state is active, and NOT_IN_CALL is not. callState must be set
     * first, because switching on null throws NullPointerException.
     */
    public boolean isActiveCall ()
    {
        switch (callState)
        {
            case CALLING:
                return direction == CallDirection.OUTGOING;
            case CONNECTING:
            case CONNECTING_WAIT_PASSWORD:
            case CONNECTED:
                return true;
            default:
                return false;
        }
    }

    public void setId (long id)
    {
        this.id = id;
    }

    public long getId ()
    {
        return id;
    }

    public boolean hasShortTermGift ()
    {
        return contact.hasShortTermGift();
    }

    public Long getShortTermGiftId ()
    {
        return contact.getShortTermGiftId();
    }
}
