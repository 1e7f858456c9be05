/*
 * Converts a service Conversation and an optional cached profile into a ConversationItem for the
 * list. It copies name, unread count, id and last message, and maps the service's call direction
 * and state to the item's enums constant by constant. It always attaches a contact, building a
 * profile from the JID when none is given.
 */
package com.fenrera.solmeria.app.im.conversations;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenrera.solmeria.app.contacts.Contact;
import com.fenrera.solmeria.app.contacts.ContactMapper2;
import com.fenrera.solmeria.app.im.chat.actions.ChatLogItemFactory;
import com.fenrera.solmeria.service.cache.UserProfile;
import com.fenrera.solmeria.service.chat.ChatMessage;
import com.fenrera.solmeria.service.chat.Conversation;

public class ConversationItemFactory
{
    public ConversationItem createItem (@NonNull Conversation conversation, @Nullable UserProfile profile)
    {
        final String jid = conversation.getJid();
        final ConversationItem item;

        item = new ConversationItem();
        final String name = conversation.getName();
        // An empty or null name falls back to the JID, so the row always shows something.
        item.setDisplayName(!TextUtils.isEmpty(name) ? name : jid);

        // The count is unboxed here, so a null unread count would throw NullPointerException.
        item.setUnreadCount(conversation.getUnreadCount().intValue());

        // Each service constant maps to the item constant of the same name; a value without a case
        // leaves the field unset.
        switch (conversation.getDirection())
        {
        case UNKNOWN:
            item.setDirection(ConversationItem.CallDirection.UNKNOWN);
            break;
        case INCOMING:
            item.setDirection(ConversationItem.CallDirection.INCOMING);
            break;
        case OUTGOING:
            item.setDirection(ConversationItem.CallDirection.OUTGOING);
            break;
        default:
            break;
        }

        switch (conversation.getState())
        {
        case NOT_IN_CALL:
            item.setCallState(ConversationItem.CallState.NOT_IN_CALL);
            break;
        case CALLING:
            item.setCallState(ConversationItem.CallState.CALLING);
            break;
        case CONNECTING:
            item.setCallState(ConversationItem.CallState.CONNECTING);
            break;
        case CONNECTING_WAIT_PASSWORD:
            item.setCallState(ConversationItem.CallState.CONNECTING_WAIT_PASSWORD);
            break;
        case CONNECTED:
            item.setCallState(ConversationItem.CallState.CONNECTED);
            break;
        default:
            break;
        }

        item.setId(conversation.getId());

        final ChatMessage lastMsg = conversation.getLastMessage();
        // A last message, if present, becomes a chat log item that supplies the row's preview and
        // timestamp; null leaves the row in the no-messages state.
        item.setLastMessage(lastMsg == null ? null : (new ChatLogItemFactory()).create(lastMsg, true));

        // With no profile, a bare UserProfile built from the JID still yields a contact, which the
        // adapter reads on every bind.
        final UserProfile userProfile = profile == null ? new UserProfile(conversation.getJid()) : profile;
        final Contact contactInfo = (new ContactMapper2()).toContact(userProfile);
        item.setContact(contactInfo);
        return item;
    }
}
