/*
 * Stateless singleton predicate used by ChatAdapter's compact mode: it keeps an element only when
 * ChatAdapter.isVisibleMessage accepts it. Input that is not a ChatMessage throws
 * ClassCastException.
 */
package com.fenrera.solmeria.app.room.chat;

import com.fenrera.solmeria.app.room.chat.message.ChatMessage;

import java8.util.function.Predicate;

final class ChatMessageFilter implements Predicate {

    private final static ChatMessageFilter INSTANCE = new ChatMessageFilter();


    private ChatMessageFilter() {
    }


    public static Predicate getInstance() {
        return INSTANCE;
    }


    @Override
    public boolean test(Object o) {
        final ChatMessage message = (ChatMessage) o;
        return ChatAdapter.isVisibleMessage(message);
    }
}
