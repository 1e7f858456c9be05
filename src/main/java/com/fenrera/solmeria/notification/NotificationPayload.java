/*
 * Turns a Bundle of string extras, or explicit fields, into a NotificationMessage whose sender
 * name and text depend on the numeric message type. toMessage fills in localized wording for gifts
 * and stickers, and a fallback anonymous name for gifts and sticker sets without a nick. The alias
 * is passed through unchanged.
 */
package com.fenrera.solmeria.notification;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenrera.solmeria.android.R;

public class NotificationPayload {
    private static final String NICK_KEY = "nick";
    private static final String ALIAS_KEY = "alias";
    private static final String TYPE_KEY = "type";
    private static final String TEXT_KEY = "text";

    /**
     * Numeric codes compared against the parsed type; any other value takes the default branch in
     * resolveNick and no branch in resolveText.
     */
    public interface MessageType {
        int GIFT = 5;
        int STICKER_SET = 10;
        int STICKER = 9;
        int TEXT = 4;
    }

    private final String nick;
    private final String alias;
    private final int type;
    private final String text;

    public NotificationPayload(@NonNull Bundle bundle) {
        nick = bundle.getString(NICK_KEY);
        alias = bundle.getString(ALIAS_KEY);
        text = bundle.getString(TEXT_KEY);
        // The type arrives as a string; a missing or non-numeric value makes Integer.valueOf throw
        // NumberFormatException, so construction fails.
        type = Integer.valueOf(bundle.getString(TYPE_KEY));
    }

    public NotificationPayload(int type, String alias, String nick, String text) {
        this.type = type;
        this.nick = nick;
        this.alias = alias;
        this.text = text;
    }

    public @NonNull NotificationMessage toMessage(@NonNull Context context) {
        // The alias may be null when the bundle lacks it; NotificationMessage turns that into "".
        return new NotificationMessage(getAlias(), resolveNick(context), resolveText(context));

    }

    private @NonNull String resolveNick(@NonNull Context context) {
        String name;

        if (!TextUtils.isEmpty(nick)) {
            name = nick;
        } else {
            // Only GIFT and STICKER_SET get the anonymous label; a STICKER or TEXT payload without
            // a nick gets "" as its name.
            switch (type) {
                case MessageType.GIFT:
                case MessageType.STICKER_SET:
                    name = context.getString(R.string.anonymous);
                    break;
                default:
                    name = "";
                    break;
            }
        }

        return name;
    }

    private @NonNull String resolveText(@NonNull Context context) {
        String text = "";

        // Unknown types yield empty text; TEXT passes its own text through, or empty text when absent.
        switch (type) {
            case MessageType.TEXT:
                text = this.text != null ? this.text : "";
                break;
            case MessageType.GIFT:
                // A gift with no text uses the plain gift string; otherwise its text is formatted
                // into the second string.
                if (TextUtils.isEmpty(this.text)) {
                    text = context.getString(R.string.sent_you_a_gift);
                } else {
                    text = context.getString(R.string.sent_you_a_gift_with_text, this.text);
                }
                break;
            case MessageType.STICKER:
                text = context.getString(R.string.sent_you_a_sticker);
                break;
            case MessageType.STICKER_SET:
                text = context.getString(R.string.sent_you_a_sticker_set);
                break;
        }

        return text;
    }

    private @NonNull String getAlias() {
        return alias;
    }
}
