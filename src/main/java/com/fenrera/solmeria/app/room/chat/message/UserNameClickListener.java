/*
 * Click handler for the name in a gift row. It keeps the listener and gift message from bind time
 * and forwards clicks to GiftMessageRenderer.onUserNameClicked.
 */
package com.fenrera.solmeria.app.room.chat.message;

import android.support.annotation.NonNull;
import android.view.View;

import com.fenrera.solmeria.app.room.chat.ChatAdapter;

final class UserNameClickListener implements View.OnClickListener {

    private final ChatAdapter.ChatActionListener listener;
    @NonNull
    private final GiftMessage message;

    /**
     * Private, so instances come only through newUserNameClickListener.
     */
    private UserNameClickListener(ChatAdapter.ChatActionListener listener, @NonNull GiftMessage message) {
        this.listener = listener;
        this.message = message;
    }

    public static View.OnClickListener newUserNameClickListener(ChatAdapter.ChatActionListener listener, @NonNull GiftMessage message) {
        return new UserNameClickListener(listener, message);
    }

    @Override public void onClick(View v) {
        // The renderer method reports the gift message's base user name, which is the sender name,
        // and ignores the view.
        GiftMessageRenderer.onUserNameClicked(listener, message, v);
    }
}
