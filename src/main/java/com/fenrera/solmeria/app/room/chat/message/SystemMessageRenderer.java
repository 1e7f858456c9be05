/*
 * Fills a SystemMessageViewHolder with the message text, name colour and, when present, the
 * timestamp. It attaches no click listeners.
 */
package com.fenrera.solmeria.app.room.chat.message;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.room.chat.ChatAdapter;

public class SystemMessageRenderer extends ChatMessageRenderer {

    @NonNull
    @Override
    protected MessageViewHolder getViewHolder() {
        return getSystemViewHolder();
    }

    public SystemMessageRenderer(@NonNull MessageViewHolder holder, @NonNull Context context) {
        super(holder, context);
    }

    @Override
    public void bind(@NonNull ChatMessage chatMessage, @NonNull ChatAdapter.ChatActionListener listener) {
        // Uses only base ChatMessage getters, so it does not cast the message, and any subclass
        // can be passed.
        SystemMessageViewHolder holder = getSystemViewHolder();
        holder.message.setText(chatMessage.getText());
        // Only the colour is applied to the name view. Its text is not set here.
        holder.userName.setTextColor(chatMessage.getTextColor());

        // The timestamp view is optional in system layouts, so it is filled only when the layout
        // has one.
        if (holder.timestamp != null) {
            holder.timestamp.setTimestamp(chatMessage.getUserId());
        }
    }

    @NonNull
    protected SystemMessageViewHolder getSystemViewHolder() {
        // Valid only for a SystemMessageViewHolder, which createRenderer assigns to every holder
        // not matched earlier.
        return (SystemMessageViewHolder) super.getViewHolder();
    }
}
