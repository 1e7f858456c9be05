/*
 * Maps each message kind in three steps. createMessage turns a transport Message into the matching
 * ChatMessage subclass, createViewHolder inflates the row layout for a MessageType code, and
 * createRenderer picks the renderer that matches a holder's class. A caller creates a holder for a
 * type, creates its renderer, then passes messages of that same type to bind, because the
 * renderers cast both the holder and the message. Any kind not listed explicitly becomes a system
 * message, holder and renderer.
 */
package com.fenrera.solmeria.app.room.chat.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.common.struct.Message;
import com.fenrera.solmeria.common.struct.StickerMessage2;

public class MessageFactory {

    @NonNull
    public static MessageViewHolder createViewHolder(@NonNull ViewGroup parent, int type,
                                                     @NonNull Context context, boolean fullscreen) {
        final LayoutInflater inflater = LayoutInflater.from(context);

        // In fullscreen mode, a bubble FrameLayout is inflated first, with parent used only for
        // layout params. The row is then inflated into it with attachToRoot true, which makes
        // inflate return the container, so the holder's itemView is the bubble wrapping the row.
        final FrameLayout container;
        if (fullscreen) {
            container = (FrameLayout) inflater.inflate(R.layout.room_message_bubble_container, parent, false);
        } else {
            // Not used in the non-fullscreen branches, which inflate straight against parent.
            container = null;
        }

        final MessageViewHolder holder;
        // For example, type 2 (STICKER) gives a StickerMessageViewHolder. SYSTEM (1), or any
        // unknown code such as 8, reaches default and gives a SystemMessageViewHolder.
        switch (type) {
            case ChatMessage.MessageType.TEXT:
                holder = fullscreen ?
                        new TextMessageViewHolder(inflater.inflate(R.layout.room_message_text_fullscreen, container, true)) :
                        new TextMessageViewHolder(inflater.inflate(R.layout.room_message_text, parent, false));
                break;

            case ChatMessage.MessageType.STICKER:
                holder = fullscreen ?
                        new StickerMessageViewHolder(inflater.inflate(R.layout.room_message_sticker_fullscreen, container, true)) :
                        new StickerMessageViewHolder(inflater.inflate(R.layout.room_message_sticker, parent, false));
                break;

            case ChatMessage.MessageType.GIFT:
                holder = fullscreen ?
                        new GiftMessageViewHolder(inflater.inflate(R.layout.room_message_gift_fullscreen, container, true)) :
                        new GiftMessageViewHolder(inflater.inflate(R.layout.room_message_gift, parent, false));
                break;

            default:
                holder = fullscreen ?
                        new SystemMessageViewHolder(inflater.inflate(R.layout.room_message_system_fullscreen, container, true)) :
                        new SystemMessageViewHolder(inflater.inflate(R.layout.room_message_system, parent, false));
                break;
        }
        return holder;
    }

    @NonNull
    public static ChatMessage createMessage(@NonNull Message message) {
        final ChatMessage chatMessage;
        // Switches on the transport message's own type enum rather than on the MessageType int
        // codes. Any constant not listed here produces a SystemMessage.
        switch (message.getType()) {
            case TEXT:
                chatMessage = new TextMessage(
                        message.getId(),
                        message.getSender(),
                        message.getTimestamp(),
                        message.getBody(),
                        message.getStyle(),
                        message.getColor(),
                        message.getFlags()
                );
                break;
            case STICKER:
                // Assumes every transport message typed STICKER is a StickerMessage2. Any other
                // class throws ClassCastException here.
                StickerMessage2 stickerMessage = (StickerMessage2) message;
                chatMessage = new StickerMessage(
                        message.getId(),
                        stickerMessage.getSender(),
                        stickerMessage.getTimestamp(),
                        stickerMessage.getBody(),
                        stickerMessage.getStyle(),
                        stickerMessage.getColor(),
                        stickerMessage.getFlags(),
                        stickerMessage.getStickerId(),
                        stickerMessage.getPackId()
                );
                break;
            case GIFT:
                // Fully qualified because the transport GiftMessage shares its simple name with
                // this package's GiftMessage.
                com.fenrera.solmeria.common.struct.GiftMessage giftMessage = (com.fenrera.solmeria.common.struct.GiftMessage) message;
                chatMessage = new GiftMessage(
                        message.getId(),
                        giftMessage.getQuantity(),
                        giftMessage.getCost(),
                        giftMessage.isAnonymous(),
                        giftMessage.getTimestamp(),
                        giftMessage.getRecipient(),
                        giftMessage.getSender(),
                        giftMessage.getGiftName(),
                        giftMessage.getBody(),
                        giftMessage.getFlags(),
                        giftMessage.getStyle(),
                        giftMessage.getColor()
                );
                break;
            default:
                chatMessage = new SystemMessage(
                        message.getId(),
                        message.getSender(),
                        message.getTimestamp(),
                        message.getBody(),
                        message.getFlags(),
                        message.getStyle(),
                        message.getColor()
                );
                break;
        }
        return chatMessage;
    }

    @NonNull
    public static ChatMessageRenderer createRenderer(@NonNull MessageViewHolder holder, @NonNull Context context) {
        // Chooses by the holder's runtime class, in the order text, sticker, then gift. Any other
        // holder, including SystemMessageViewHolder, gets a SystemMessageRenderer. For example, a
        // holder from createViewHolder(GIFT) is a GiftMessageViewHolder and gets a
        // GiftMessageRenderer.
        return holder instanceof TextMessageViewHolder ?
                new TextMessageRenderer(holder, context) :
                holder instanceof StickerMessageViewHolder ?
                        new StickerMessageRenderer(holder, context) :
                        holder instanceof GiftMessageViewHolder ?
                                new GiftMessageRenderer(holder, context) :
                                new SystemMessageRenderer(holder, context);
    }
}
