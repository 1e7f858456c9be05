/*
 * Stateless singleton function used by RemoteChatPresenter that turns each loaded Message into a
 * chat message through MessageFactory.createMessage. Input that is not a Message throws
 * ClassCastException.
 */
package com.fenrera.solmeria.app.room.chat;

import com.fenrera.solmeria.app.room.chat.message.MessageFactory;
import com.fenrera.solmeria.common.struct.Message;

import java8.util.function.Function;

final class HistoryMessageMapper implements Function {

    private static final HistoryMessageMapper INSTANCE = new HistoryMessageMapper();


    private HistoryMessageMapper() {
    }


    public static Function getInstance() {
        return INSTANCE;
    }


    @Override
    public Object apply(Object o) {
        final Message message = (Message) o;
        return MessageFactory.createMessage(message);
    }
}
