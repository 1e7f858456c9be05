/*
 * An immutable row model for the chat log, holding one message with its content, direction,
 * delivery status and sender. content holds a different type per ContentType: a String for text,
 * an Integer for stickers, or a GiftNotification or StickerSetInfo. The typed getters cast
 * content, so each must be called only for the matching content type. ChatLogItemFactory builds
 * these from ChatMessage, and ChatLogAdapter reads contentType and direction to choose a layout.
 */
package com.fenrera.solmeria.app.im.chat.actions;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenrera.solmeria.common.struct.GiftNotification;
import com.fenrera.solmeria.common.struct.StickerSetInfo;

public class ChatLogItem
{
    public enum Direction
    {
        INCOMING,
        OUTGOING,
        SYSTEM
    }

    public enum DeliveryStatus
    {
        DELIVERED,
        SENDING,
        NOT_DELIVERED,
        BLOCKED,
        KARMA_REJECTED,
        P2P_KARMA_REJECTED,
        TEEN_REJECTED,
        P2P_TEEN_REJECTED,
        PRIVACY_REJECTED,
        P2P_PRIVACY_REJECTED,
        PRIVACY_BREAK_AVAILABLE,
        PRIVACY_BREAKING,
        PRIVACY_BROKEN
    }

    public enum ContentType
    {
        TEXT,
        STICKER,
        GIFT,
        STICKER_SET
    }

    @NonNull
    private final Object content;

    @NonNull
    private final ContentType contentType;

    @NonNull
    private final Direction direction;

    private final long timestamp;

    @NonNull
    private final String senderNick;

    @NonNull
    private final String senderAlias;

    private final long id;

    @NonNull
    private final DeliveryStatus deliveryStatus;

    /**
     * Read through getPrivacyBreakPrice. The factory fills it only for PRIVACY_BREAK_AVAILABLE and
     * PRIVACY_BROKEN and leaves 0 for every other status.
     */
    private final int extra;

    /**
     * Reported by canUpgrade; no other accessor reads it.
     */
    private final boolean showTimestamp;



    /**
     * The default item is a system text row with timestamp -1, id 0, DELIVERED status and
     * showTimestamp true.
     */
    public ChatLogItem()
    {
        content = "";
        contentType = ContentType.TEXT;
        direction = Direction.SYSTEM;
        timestamp = -1;
        senderNick = "";
        senderAlias = "";
        id = 0;
        deliveryStatus = DeliveryStatus.DELIVERED;
        extra = 0;
        showTimestamp = true;
    }

    public ChatLogItem(
            @NonNull Object content,
            @NonNull ContentType contentType,
            @NonNull Direction direction,
            long timestamp,
            @NonNull String senderNick,
            @NonNull String senderAlias,
            long id,
            @NonNull DeliveryStatus status,
            int extra,
            boolean showTimestamp)
    {
        this.content = content;
        this.contentType = contentType;
        this.direction = direction;
        this.timestamp = timestamp;
        this.senderNick = senderNick;
        this.senderAlias = senderAlias;
        this.id = id;
        this.deliveryStatus = status;
        this.extra = extra;
        this.showTimestamp = showTimestamp;
    }

    public long getId()
    {
        return id;
    }

    @NonNull
    public Object getContent()
    {
        return content;
    }

    @NonNull
    public ContentType getContentType()
    {
        return contentType;
    }

    @NonNull
    public Direction getDirection()
    {
        return direction;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    @NonNull
    public String getSenderNick()
    {
        return senderNick;
    }

    @NonNull
    public String getSenderName()
    {
        // Falls back to the nick when the alias is null or empty. Items from ChatLogItemFactory
        // always get an empty alias, so they return the nick.
        return TextUtils.isEmpty(senderAlias) ? senderNick : senderAlias;
    }

    @NonNull
    public String getText()
    {
        // String.valueOf accepts any content, so this never throws; for a sticker it gives the
        // number as text.
        return String.valueOf(content);
    }

    public int getImageId()
    {
        // Casts and unboxes, and throws ClassCastException unless content is an Integer, as it is
        // for stickers built by the factory.
        return (Integer) content;
    }

    @NonNull
    public GiftNotification getGift()
    {
        return (GiftNotification) content;
    }

    @NonNull
    public DeliveryStatus getStatus()
    {
        return deliveryStatus;
    }

    public int getPrivacyBreakPrice()
    {
        return extra;
    }

    @NonNull
    public StickerSetInfo getStickerSet()
    {
        return (StickerSetInfo) content;
    }

    public boolean canUpgrade()
    {
        return showTimestamp;
    }
}
