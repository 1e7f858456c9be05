/*
 * Click handler for a text row's name. It keeps the listener and message from bind time and
 * forwards clicks to TextMessageRenderer.onTextClicked.
 */
package com.fenrera.solmeria.app.room.chat.message;

import android.view.View;

import com.fenrera.solmeria.app.room.chat.ChatAdapter;

final class TextClickListener implements View.OnClickListener {

    private final ChatAdapter.ChatActionListener listener;
    private final TextMessage message;

    /**
     * Private, so instances come only through newTextClickListener.
     */
    private TextClickListener(ChatAdapter.ChatActionListener listener, TextMessage message) {
        this.listener = listener;
        this.message = message;
    }

    public static View.OnClickListener newTextClickListener(ChatAdapter.ChatActionListener listener, TextMessage message) {
        return new TextClickListener(listener, message);
    }

    @Override public void onClick(View v) {
        TextMessageRenderer.onTextClicked(listener, message, v);
    }
}
