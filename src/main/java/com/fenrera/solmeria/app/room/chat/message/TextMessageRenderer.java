/*
 * Fills a TextMessageViewHolder with the user name, message text and name colour, plus the
 * indicator and timestamp views when present. A click on the name goes through TextClickListener
 * to onTextClicked, which reports the user name.
 */
package com.fenrera.solmeria.app.room.chat.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.fenrera.solmeria.app.room.chat.ChatAdapter;

public class TextMessageRenderer extends ChatMessageRenderer {

    @NonNull
    @Override
    protected MessageViewHolder getViewHolder() {
        return getTextViewHolder();
    }

    public TextMessageRenderer(@NonNull MessageViewHolder holder, @NonNull Context context) {
        super(holder, context);
    }

    @Override
    public void bind(@NonNull ChatMessage chatMessage, @NonNull ChatAdapter.ChatActionListener listener) {
        // Throws ClassCastException for a non-text message. The holder and message kinds must
        // match.
        TextMessage message = (TextMessage) chatMessage;

        TextMessageViewHolder holder = getTextViewHolder();
        holder.userName.setText(message.getUserName());
        holder.message.setText(message.getText());
        holder.userName.setTextColor(message.getTextColor());
        // A new listener is created on each bind, so a reused holder reports the newly bound
        // message rather than the earlier one.
        holder.userName.setOnClickListener(TextClickListener.newTextClickListener(listener, message));

        // The indicator view is @Nullable because not every text layout contains it.
        if (holder.subscriptionIndicator != null) {
            holder.subscriptionIndicator.setGiftStatus(message.getIndicatorLevel(), message.getIndicatorCount());
        }

        // The timestamp view is optional, so it is filled only when the layout has one.
        if (holder.timestamp != null) {
            holder.timestamp.setTimestamp(message.getUserId());
        }
    }

    /**
     * Reports the base user name to the listener. The view argument is not read.
     */
    static void onTextClicked(ChatAdapter.ChatActionListener listener, TextMessage message, View view) {
        listener.onNoticeClicked(message.getUserName());
    }

    @NonNull
    protected TextMessageViewHolder getTextViewHolder() {
        // Valid only when createRenderer paired this renderer with a TextMessageViewHolder.
        return (TextMessageViewHolder) super.getViewHolder();
    }
}
