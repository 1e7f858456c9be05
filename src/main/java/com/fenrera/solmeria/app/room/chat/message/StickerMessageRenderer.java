/*
 * Fills a StickerMessageViewHolder from a StickerMessage. It sets the coloured name, loads the
 * sticker image by id and fills the indicator and timestamp views when the layout has them. A
 * click on the name goes through StickerClickListener back to onStickerClicked, which reports the
 * user name.
 */
package com.fenrera.solmeria.app.room.chat.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.fenrera.solmeria.app.room.chat.ChatAdapter;

public class StickerMessageRenderer extends ChatMessageRenderer {

    @NonNull
    @Override
    protected MessageViewHolder getViewHolder() {
        return getStickerViewHolder();
    }

    public StickerMessageRenderer(@NonNull MessageViewHolder holder, @NonNull Context context) {
        super(holder, context);
    }

    @Override
    public void bind(@NonNull ChatMessage chatMessage, @NonNull ChatAdapter.ChatActionListener listener) {
        // Throws ClassCastException for a non-sticker message. Holder and message kinds must
        // match.
        StickerMessage message = (StickerMessage) chatMessage;

        StickerMessageViewHolder holder = getStickerViewHolder();
        holder.userName.setText(message.getUserName());
        holder.userName.setTextColor(message.getTextColor());
        // Only the name is clickable. The sticker image gets no listener here.
        holder.userName.setOnClickListener(StickerClickListener.newStickerClickListener(listener, message));
        holder.stickerImage.loadSticker(message.getStickerId());

        // The indicator and timestamp views are @Nullable because some sticker layouts lack them,
        // so each one is filled only when present.
        if (holder.subscriptionIndicator != null) {
            holder.subscriptionIndicator.setGiftStatus(message.getIndicatorLevel(), message.getIndicatorCount());
        }

        if (holder.timestamp != null) {
            holder.timestamp.setTimestamp(message.getUserId());
        }
    }

    /**
     * Reports the base user name to the listener. The view argument is not read.
     */
    static void onStickerClicked(ChatAdapter.ChatActionListener listener, StickerMessage message, View view) {
        listener.onNoticeClicked(message.getUserName());
    }

    @NonNull
    protected StickerMessageViewHolder getStickerViewHolder() {
        // Valid only when the renderer was created for a StickerMessageViewHolder, which
        // createRenderer guarantees.
        return (StickerMessageViewHolder) super.getViewHolder();
    }
}
