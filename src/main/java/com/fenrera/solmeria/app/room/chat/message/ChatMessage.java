/*
 * Base model for one chat row, holding the message id, text, user id, user name, text colour, two
 * indicator ints and a type code. Each subclass sets that type code in its own constructor.
 * MessageFactory builds the subclasses from transport messages, and the renderers read them only
 * through the getters. equals and hashCode compare all eight fields, including type.
 */
package com.fenrera.solmeria.app.room.chat.message;

import android.support.annotation.NonNull;

public abstract class ChatMessage {

    private final long messageId;
    @NonNull protected final String text;
    private final long userId;
    @NonNull protected final String userName;
    /**
     * Not final and not set by this constructor, so it stays 0 (TEXT) until a subclass assigns its
     * own code after calling super.
     */
    protected int type;
    private final int indicatorLevel;
    private final int indicatorCount;
    private final int textColor;

    public ChatMessage(
            long messageId,
            @NonNull String text,
            long userId,
            @NonNull String userName,
            int textColor,
            int indicatorLevel,
            int indicatorCount) {

        this.messageId = messageId;
        this.text = text;
        this.userId = userId;
        this.userName = userName;
        this.indicatorLevel = indicatorLevel;
        this.indicatorCount = indicatorCount;
        this.textColor = textColor;
    }

    public long getMessageId() {
        return messageId;
    }

    @NonNull
    public String getText() {
        return text;
    }

    @NonNull
    public String getUserName() {
        return userName;
    }

    public int getType() {
        return type;
    }

    public int getIndicatorLevel() {
        return indicatorLevel;
    }

    public int getIndicatorCount() {
        return indicatorCount;
    }

    public int getTextColor() {
        return textColor;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * These codes are the view-type keys that MessageFactory.createViewHolder switches on. Any
     * other value falls through to the system layout.
     */
    public interface MessageType {

        int TEXT = 0x0000;
        int SYSTEM = 0x0001;
        int STICKER = 0x0002;
        int GIFT = 0x0004;
    }

    /**
     * The getClass comparison means a TextMessage never equals a SystemMessage, even when every
     * stored field matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ChatMessage that = (ChatMessage) o;

        return messageId == that.messageId
                && userId == that.userId
                && type == that.type
                && indicatorLevel == that.indicatorLevel
                && indicatorCount == that.indicatorCount
                && textColor == that.textColor
                && text.equals(that.text)
                && userName.equals(that.userName);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR-ing its high and low halves. For example, (1L <<
        // 32) | 5 gives 1 ^ 5 = 4. The remaining fields are mixed in with the usual multiply-by-31
        // chain, over the same fields that equals compares.
        int result = (int) (messageId ^ (messageId >>> 32));
        result = 31 * result + text.hashCode();
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        result = 31 * result + userName.hashCode();
        result = 31 * result + type;
        result = 31 * result + indicatorLevel;
        result = 31 * result + indicatorCount;
        result = 31 * result + textColor;
        return result;
    }
}
