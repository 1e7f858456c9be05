/*
 * Chat model for a sticker, tagged MessageType.STICKER. It adds the sticker id and pack id to the
 * base fields. StickerMessageRenderer loads the image from the sticker id.
 */
package com.fenrera.solmeria.app.room.chat.message;

public class StickerMessage extends ChatMessage {

    private final long stickerId;
    private final long stickerPackId;

    public StickerMessage(
            long id,
            String message,
            long timestamp,
            String name,
            int subscriptionTypeIndicatorId,
            int subscriptionIndicatorBackground,
            int nameColor,
            long stickerId,
            long stickerPackId
    ) {
        // nameColor becomes the base text colour. subscriptionTypeIndicatorId and
        // subscriptionIndicatorBackground become the indicator level and count, which the renderer
        // passes to setGiftStatus.
        super(id, message, timestamp, name, nameColor, subscriptionTypeIndicatorId, subscriptionIndicatorBackground);

        this.stickerId = stickerId;
        this.stickerPackId = stickerPackId;
        // Assigned after super, since the base constructor leaves type unset.
        this.type = MessageType.STICKER;
    }

    public long getStickerId() {
        return stickerId;
    }

    public long getStickerPackId() {
        return stickerPackId;
    }
}
