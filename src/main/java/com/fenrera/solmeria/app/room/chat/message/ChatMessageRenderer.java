/*
 * Base for renderers that own one view holder and a Context and fill that holder's views from a
 * ChatMessage in bind. Subclasses override getViewHolder to return the same holder cast to their
 * own holder type.
 */
package com.fenrera.solmeria.app.room.chat.message;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.room.chat.ChatAdapter;

public abstract class ChatMessageRenderer {

    @NonNull private final MessageViewHolder holder;
    @NonNull private final Context context;

    public ChatMessageRenderer(@NonNull MessageViewHolder holder, @NonNull Context context) {
        this.holder = holder;
        this.context = context;
    }

    @NonNull
    protected MessageViewHolder getViewHolder() {
        return holder;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    /**
     * Implementations cast the message to their own subclass, so callers must pass a message of
     * the kind this renderer's holder was created for.
     */
    public abstract void bind(@NonNull ChatMessage message, @NonNull ChatAdapter.ChatActionListener listener);
}
