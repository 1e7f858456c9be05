/*
 * Chat model for system notices, tagged MessageType.SYSTEM. It adds no fields to the base message.
 */
package com.fenrera.solmeria.app.room.chat.message;

import android.support.annotation.NonNull;

public class SystemMessage extends ChatMessage {

    public SystemMessage(
            long id,
            @NonNull String message,
            long timestamp,
            @NonNull String name,
            int textColor,
            int indicatorLevel,
            int indicatorCount
    ) {
        super(id, message, timestamp, name, textColor, indicatorLevel, indicatorCount);

        // Set after super, since the base constructor leaves type unassigned.
        this.type = MessageType.SYSTEM;
    }
}
