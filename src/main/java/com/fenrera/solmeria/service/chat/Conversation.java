/*
 * Describes one conversation between ownJid and a peer jid, with its display name, call state,
 * direction, unread count and most recent message. The id and lastMessage are the only mutable
 * parts. setId fills in an id that may start as NO_ID, and setLastMessage swaps in the latest
 * ChatMessage without rebuilding the rest.
 */
package com.fenrera.solmeria.service.chat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.ClassNames;

public class Conversation {

    public static final long NO_ID = -1l;

    private Long id = NO_ID;
    private final String ownJid;
    private final String jid;
    private final String name;
    private final CallState state;
    private final Direction direction;
    private final Long unreadCount;
    /**
     * Not final and marked nullable in the constructor, so getLastMessage may return null when
     * none was given.
     */
    private ChatMessage lastMessage;

    public Conversation(@NonNull Long id
            , @NonNull String ownJid
            , @NonNull String jid
            , @NonNull String name
            , @NonNull CallState state
            , @NonNull Direction direction
            , @NonNull Long unreadCount
            , @Nullable ChatMessage lastMessage
    ) {
        this.id = id;
        this.ownJid = ownJid;
        this.jid = jid;
        this.name = name;
        this.state = state;
        this.direction = direction;
        this.unreadCount = unreadCount;
        this.lastMessage = lastMessage;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public String getOwnJid() {
        return ownJid;
    }

    public String getJid() {
        return jid;
    }

    public String getName() {
        return name;
    }

    public CallState getState() {
        return state;
    }

    public Direction getDirection() {
        return direction;
    }

    public Long getUnreadCount() {
        return unreadCount;
    }

    public ChatMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(ChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public String toString() {
        return ClassNames.getName(this);
    }

    /**
     * Call progress for this conversation. State is fixed per instance, so a different state needs
     * a new Conversation.
     */
    public enum CallState {
        NOT_IN_CALL, CALLING, CONNECTING, CONNECTING_WAIT_PASSWORD, CONNECTED
    }

    public enum Direction {
        UNKNOWN, INCOMING, OUTGOING
    }
}
