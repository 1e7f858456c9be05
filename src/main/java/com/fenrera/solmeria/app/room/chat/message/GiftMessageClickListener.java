/*
 * Click handler for a whole gift row. It captures the action listener, the gift message and a user
 * name at bind time, and forwards each click to GiftMessageRenderer.onGiftMessageClicked, so the
 * reaction logic lives in the renderer.
 */
package com.fenrera.solmeria.app.room.chat.message;

import android.support.annotation.NonNull;
import android.view.View;

import com.fenrera.solmeria.app.room.chat.ChatAdapter;

final class GiftMessageClickListener implements View.OnClickListener {

    private final ChatAdapter.ChatActionListener listener;
    @NonNull
    private final GiftMessage message;
    @NonNull
    private final String userName;

    /**
     * Private, so instances come only through the static factory below.
     */
    private GiftMessageClickListener(ChatAdapter.ChatActionListener listener, @NonNull GiftMessage message, @NonNull String userName) {
        this.listener = listener;
        this.message = message;
        this.userName = userName;
    }

    public static View.OnClickListener newGiftMessageClickListener(ChatAdapter.ChatActionListener listener, @NonNull GiftMessage message, @NonNull String userName) {
        return new GiftMessageClickListener(listener, message, userName);
    }

    @Override public void onClick(View v) {
        // The clicked view is passed along, but the renderer method does not use it.
        GiftMessageRenderer.onGiftMessageClicked(listener, message, userName, v);
    }
}
