/*
 * A shared, stateless comparator that orders conversation items by delegating to
 * ConversationsAdapter.compareConversations. It casts both arguments, so anything other than a
 * ConversationItem throws ClassCastException.
 */
package com.fenrera.solmeria.app.im.conversations;

import java.util.Comparator;

final class ConversationComparator implements Comparator {

    private static final ConversationComparator INSTANCE = new ConversationComparator();

    private ConversationComparator () {
    }

    public static Comparator getInstance () {
        return INSTANCE;
    }

    @Override
    public int compare (Object lhs, Object rhs) {
        return ConversationsAdapter.compareConversations((ConversationItem) lhs, (ConversationItem) rhs);
    }
}
