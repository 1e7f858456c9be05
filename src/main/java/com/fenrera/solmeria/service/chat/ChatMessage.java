/*
 * Holds one chat message, together with the enums that classify it by source, content type and
 * delivery status. Every field is set once through the constructor. Only the id can change later,
 * through setId, so a message can be built before its id is known and given one afterwards.
 */
package com.fenrera.solmeria.service.chat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.ClassNames;

public class ChatMessage {

    /**
     * Sentinel id meaning that no id has been assigned; the lowercase l suffix makes it a long
     * literal.
     */
    public static final long NO_ID = -1l;

    /**
     * The initializer starts this at NO_ID, but the only constructor always overwrites it with its
     * id argument. The sentinel therefore appears only when a caller passes it.
     */
    private Long id = NO_ID;
    private final String ownJid;
    private final String peerJid;
    private final MessageSource source;
    private final MessageType type;
    @NonNull
    private final String text;
    private final String timestamp;
    private final MessageStatus status;
    private final String extra;

    public ChatMessage(@NonNull Long id
            , @NonNull String ownJid
            , @NonNull String peerJid
            , @NonNull MessageSource source
            , @NonNull MessageType type
            , @NonNull String text
            , @NonNull String timestamp
            , @NonNull MessageStatus status
            , @Nullable String extra) {
        this.id = id;
        this.ownJid = ownJid;
        this.peerJid = peerJid;
        this.source = source;
        this.type = type;
        this.text = text;
        this.timestamp = timestamp;
        this.status = status;
        this.extra = extra;
    }


    /**
     * The only mutator on this class; every other field is final, so changing any other value
     * means building a new ChatMessage.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public String getOwnJid() {
        return ownJid;
    }

    public String getPeerJid() {
        return peerJid;
    }

    public MessageSource getSource() {
        return source;
    }

    public MessageType getType() {
        return type;
    }

    @NonNull
    public String getText() {
        return text;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public MessageStatus getStatus() {
        return status;
    }

    @Nullable
    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return ClassNames.getName(this);
    }

    /**
     * The rejection statuses come in pairs, each with a P2P_ counterpart. The three PRIVACY_BREAK*
     * values follow the plain rejection pairs.
     */
    public enum MessageStatus {
        DELIVERED,
        SENDING,
        NOT_DELIVERED,

        BLOCKED,

        KARMA_REJECTED,
        P2P_KARMA_REJECTED,

        TEEN_REJECTED,
        P2P_TEEN_REJECT,

        PRIVACY_REJECTED,
        P2P_PRIVACY_REJECTED,
        PRIVACY_BREAK_AVAILABLE,
        PRIVACY_BREAKING,
        PRIVACY_BROKEN,
    }

    public enum MessageSource {
        SYSTEM, INCOMING, OUTGOING
    }

    public enum MessageType {
        TEXT,
        STICKER,
        GIFT,
        STICKER_SET
    }
}
