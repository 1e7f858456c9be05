/*
 * A stateless singleton that keys conversation items by the contact's getLowerUsername value,
 * through ConversationsAdapter.getUserName; setItems uses it to fill the adapter's name map.
 */
package com.fenrera.solmeria.app.im.conversations;

import com.fenrera.solmeria.utils.CollectionUtils;

final class ConversationNameKey implements CollectionUtils.KeyExtractor {

    private static final ConversationNameKey INSTANCE = new ConversationNameKey();

    private ConversationNameKey () {
    }

    public static CollectionUtils.KeyExtractor getInstance () {
        return INSTANCE;
    }

    @Override
    public Object extractKey (Object longTermSession) {
        return ConversationsAdapter.getUserName((ConversationItem) longTermSession);
    }

}
