/*
 * Turns a service-layer ChatMessage into a ChatLogItem. It maps the message's type, source and
 * status enums onto ChatLogItem's own enums and parses the string fields the item needs as
 * numbers. Content is built per type: text is kept, sticker text is cut to a leading integer, and
 * gift and sticker-set text are parsed into their structures. Parse errors from these steps
 * propagate out of create, so a malformed message yields no item.
 */
package com.fenrera.solmeria.app.im.chat.actions;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.common.struct.GiftNotification;
import com.fenrera.solmeria.common.struct.StickerSetInfo;
import com.fenrera.solmeria.service.chat.ChatMessage;

public class ChatLogItemFactory
{
    @NonNull

    public ChatLogItem create(@NonNull ChatMessage message, boolean showTimestamp)
    {
        // These defaults cover a message type that no case matches: the raw text stays as content
        // and the type is TEXT.
        Object content = message.getText();
        ChatLogItem.ContentType contentType = ChatLogItem.ContentType.TEXT;
        switch (message.getType())
        {
            case TEXT:
                contentType = ChatLogItem.ContentType.TEXT;
                content = message.getText();
                break;
            case STICKER:
                contentType = ChatLogItem.ContentType.STICKER;
                // Only the part before the first comma is kept, so text "12,3" gives the Integer
                // 12. Text without a comma is parsed whole, and a non-number throws
                // NumberFormatException.
                content = Integer.parseInt(message.getText().split(",")[0]);
                break;
            case GIFT:
                contentType = ChatLogItem.ContentType.GIFT;
                content = new GiftNotification(message.getText());
                break;
            case STICKER_SET:
                contentType = ChatLogItem.ContentType.STICKER_SET;
                content = new StickerSetInfo.Builder().fromJson(message.getText()).build();
                break;
        }
        // A source that no case matches keeps the default INCOMING direction.
        ChatLogItem.Direction direction = ChatLogItem.Direction.INCOMING;
        switch (message.getSource())
        {
            case INCOMING:
                direction = ChatLogItem.Direction.INCOMING;
                break;
            case OUTGOING:
                direction = ChatLogItem.Direction.OUTGOING;
                break;
            case SYSTEM:
                direction = ChatLogItem.Direction.SYSTEM;
                break;
        }
        ChatLogItem.DeliveryStatus status = ChatLogItem.DeliveryStatus.DELIVERED;
        // Stays 0 except for the two statuses below, which carry a price in the message's extra
        // field.
        int extra = 0;

        switch (message.getStatus())
        {
            case DELIVERED:
                status = ChatLogItem.DeliveryStatus.DELIVERED;
                break;
            case SENDING:
                status = ChatLogItem.DeliveryStatus.SENDING;
                break;
            case NOT_DELIVERED:
                status = ChatLogItem.DeliveryStatus.NOT_DELIVERED;
                break;
            case BLOCKED:
                status = ChatLogItem.DeliveryStatus.BLOCKED;
                break;
            case KARMA_REJECTED:
                status = ChatLogItem.DeliveryStatus.KARMA_REJECTED;
                break;
            case P2P_KARMA_REJECTED:
                status = ChatLogItem.DeliveryStatus.P2P_KARMA_REJECTED;
                break;
            // The service constant is named P2P_TEEN_REJECT and maps onto P2P_TEEN_REJECTED here.
            case P2P_TEEN_REJECT:
                status = ChatLogItem.DeliveryStatus.P2P_TEEN_REJECTED;
                break;
            case TEEN_REJECTED:
                status = ChatLogItem.DeliveryStatus.TEEN_REJECTED;
                break;
            case PRIVACY_REJECTED:
                status = ChatLogItem.DeliveryStatus.PRIVACY_REJECTED;
                break;
            case P2P_PRIVACY_REJECTED:
                status = ChatLogItem.DeliveryStatus.P2P_PRIVACY_REJECTED;
                break;
            case PRIVACY_BREAK_AVAILABLE:
                status = ChatLogItem.DeliveryStatus.PRIVACY_BREAK_AVAILABLE;
                // The extra string must parse as an int, so "50" gives a price of 50; anything
                // else lets NumberFormatException escape create.
                extra = Integer.parseInt(message.getExtra());
                break;
            case PRIVACY_BREAKING:
                status = ChatLogItem.DeliveryStatus.PRIVACY_BREAKING;
                break;
            case PRIVACY_BROKEN:
                status = ChatLogItem.DeliveryStatus.PRIVACY_BROKEN;
                extra = Integer.parseInt(message.getExtra());
                break;
        }
        // The peer jid becomes senderNick and the alias is empty, so getSenderName returns the
        // jid. The timestamp string is parsed as a long and throws NumberFormatException on
        // non-numeric text.
        return new ChatLogItem(
                content,
                contentType,
                direction,
                Long.parseLong(message.getTimestamp()),
                message.getPeerJid(),
                "",
                message.getId(),
                status,
                extra,
                showTimestamp);
    }
}
