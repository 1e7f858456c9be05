package com.fenrera.solmeria.app.im.chat;

/**
 * Immutable snapshot of the three flags ChatPresenter2 keeps about the chat's peer: in the contact
 * profiles, in the blocked names and in the contact names. A change builds a new instance.
 */
public class ChatState
{
    private final boolean inContacts;

    private final boolean blocked;

    private final boolean inContactNames;



    public ChatState(final boolean inContacts, final boolean blocked, final boolean inContactNames)
    {
        this.inContacts = inContacts;
        this.blocked = blocked;
        this.inContactNames = inContactNames;
    }

    public boolean isInContacts()
    {
        return inContacts;
    }

    public boolean isBlocked()
    {
        return blocked;
    }

    public boolean isInContactNames()
    {
        return inContactNames;
    }
}
