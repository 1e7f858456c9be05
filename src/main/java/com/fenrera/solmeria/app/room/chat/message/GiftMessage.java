/*
 * Chat model for a gift event, tagged MessageType.GIFT. It adds an anonymous flag, a gift image
 * id, a count, a gift name and a caption to the base fields. GiftMessageRenderer reads these to
 * fill the gift row, and the two gift click listeners carry the instance to the action listener.
 */
package com.fenrera.solmeria.app.room.chat.message;

import android.support.annotation.NonNull;

public class GiftMessage extends ChatMessage {

    private final boolean anonymous;
    private final long giftImageId;
    private final int giftCount;
    @NonNull
    private final String giftName;
    @NonNull
    private final String userIdText;
    @NonNull
    private final String caption;

    public GiftMessage(
            long id,
            int giftCount,
            long giftImageId,
            boolean anonymous,
            long timestamp,
            @NonNull String giftName,
            @NonNull String recepientName,
            @NonNull String message,
            @NonNull String senderName,
            int textColor,
            int indicatorLevel,
            int indicatorCount
    ) {
        super(id, recepientName, timestamp, senderName, textColor, indicatorLevel, indicatorCount);

        // Set after super because the base constructor leaves type unassigned, and equals and the
        // renderer pairing depend on it.
        this.type = MessageType.GIFT;
        this.anonymous = anonymous;
        this.giftImageId = giftImageId;
        this.giftCount = giftCount;
        this.giftName = giftName;
        // The sender name is kept both here and as the base userName, so either getter returns it.
        this.userIdText = senderName;
        // The message argument is kept as the caption, which the renderer formats into the title
        // line and reports on row clicks.
        this.caption = message;
    }

    @NonNull
    public String getUserIdText() {
        return userIdText;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    @NonNull
    public String getGiftCaption() {
        return caption;
    }

    @NonNull
    public String getGiftName() {
        return giftName;
    }

    public long getGiftImageId() {
        return giftImageId;
    }

    public int getGiftCount() {
        return giftCount;
    }
}
