/*
 * Stateless singleton function applied by ChatPresenter.publishMessages to each Message in an
 * update, converting it through MessageFactory.createMessage. Input that is not a Message throws
 * ClassCastException.
 */
package com.fenrera.solmeria.app.room.chat;

import com.fenrera.solmeria.app.room.chat.message.MessageFactory;
import com.fenrera.solmeria.common.struct.Message;

import java8.util.function.Function;

final class MessageMapper implements Function {

    private final static MessageMapper INSTANCE = new MessageMapper();


    private MessageMapper() {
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
