/*
 * Chat model for a plain text message, tagged MessageType.TEXT. It adds no fields to the base
 * message.
 */
package com.fenrera.solmeria.app.room.chat.message;

import android.support.annotation.NonNull;

public class TextMessage extends ChatMessage {


    public TextMessage(
            long id,
            @NonNull String message,
            long timestamp,
            @NonNull String name,
            int indicatorLevel,
            int indicatorCount,
            int textColor
    ) {
        // Here textColor is the last parameter, but in the base constructor it comes before the
        // indicator values, so arguments are reordered when passed up.
        super(id, message, timestamp, name, textColor, indicatorLevel, indicatorCount);

        this.type = MessageType.TEXT;
    }
}
