/*
 * Singleton raw Comparator that orders ChatMessage objects by numeric timestamp, delegating to
 * ChatDatabase.compareByTimestamp; getLatestMessage uses it with Collections.max.
 */
package com.fenrera.solmeria.service.database;

import com.fenrera.solmeria.service.chat.ChatMessage;

import java.util.Comparator;

final class MessageTimeComparator implements Comparator {

    private static final MessageTimeComparator INSTANCE = new MessageTimeComparator();

    private MessageTimeComparator() {}

    public static Comparator getInstance() { return INSTANCE; }

    @Override
    public int compare(Object objA, Object objB) {
        // Passing anything other than a ChatMessage throws ClassCastException.
        ChatMessage messageA = (ChatMessage) objA;
        ChatMessage messageB = (ChatMessage) objB;
        return ChatDatabase.compareByTimestamp(messageA, messageB);
    }
}
