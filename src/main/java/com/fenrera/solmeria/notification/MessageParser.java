/*
 * Stateless singleton Function that turns one stored JSON segment into a NotificationMessage
 * through MessageStore.parseMessage, for the map step of getMessages.
 */
package com.fenrera.solmeria.notification;

import java8.util.function.Function;

/*package*/ final class MessageParser implements Function {

    private static final MessageParser INSTANCE = new MessageParser();

    private MessageParser() {}

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) {
        return NotificationMessage.MessageStore.parseMessage((String) o);
    }

}
