/*
 * Holds one parsed action message. Integer codes from the caller are turned into ActionType and
 * MessageType values, and setting the raw URL also derives the display URL through
 * MobileUrlParser. Every field starts at a non-null default (UNKNOWN enums, empty strings, zeros),
 * so the query methods can run on a freshly built object. isActionable combines the message type,
 * display URL, expiry and text checks into one decision.
 */
package com.fenrera.solmeria.common.struct;

import android.text.TextUtils;

import com.fenrera.solmeria.ClassNames;
import com.fenrera.solmeria.utils.MobileUrlParser;

public class ActionMessage implements Cloneable {

    public static final String MOBILE_URL = "mobile_url";

    private ActionType action = ActionType.UNKNOWN;
    private int count = 0;
    private MessageType messageType = MessageType.UNKNOWN;
    private String text = "";
    private String subject = "";
    private String detail = "";
    private byte code = 0;
    private long timestamp = 0;
    /**
     * Zero means no expiry, and hasExpiry tests exactly this, so any non-zero value, even a
     * negative one, counts as set.
     */
    private long expiry = 0;
    private String rawUrl = "";
    private String displayUrl = "";

    public ActionType getAction() {
        return action;
    }

    /**
     * Takes the wire code, not the enum. Codes other than 1 and 2 become UNKNOWN; for example,
     * setAction(7) stores UNKNOWN.
     */
    public void setAction(int code) {
        this.action = ActionType.fromCode(code);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    /**
     * Unlisted codes such as 11 map to UNKNOWN through MessageType.fromCode.
     */
    public void setMessageType(int code) {
        this.messageType = MessageType.fromCode(code);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public byte getCode() {
        return code;
    }

    public void setCode(byte code) {
        this.code = code;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean hasExpiry() {
        return expiry != 0;
    }

    public long getExpiry() {
        return expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public String getRawUrl() {
        return rawUrl;
    }

    /**
     * displayUrl is recomputed from the argument on every call, which keeps the two URL fields in
     * step; displayUrl has no setter of its own.
     */
    public void setRawUrl(String url) {
        this.displayUrl = MobileUrlParser.extractMobileUrl(url);
        this.rawUrl = url;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    @Override
    public String toString() {
        return ClassNames.getName(this);
    }

    public boolean hasDisplayUrl() {
        return !TextUtils.isEmpty(getDisplayUrl());
    }

    public boolean isFrogcastMessage() {
        return messageType == MessageType.FROGCAST_MESSAGE;
    }

    public enum ActionType {
        UNKNOWN(0),
        CHANGE(1),
        DELETE(2);

        private final int code;

        ActionType(int code) {
            this.code = code;
        }

        /**
         * Only 1 and 2 are mapped. Everything else, including 0 and negative codes, falls through
         * to UNKNOWN.
         */
        public static ActionType fromCode(int code) {
            switch (code) {
                case 1:
                    return CHANGE;
                case 2:
                    return DELETE;
            }
            return UNKNOWN;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * True only for a FROGCAST_MESSAGE with a non-empty display URL, an expiry of 0 and non-empty
     * text. For example, a message that passes every other check but has expiry 5 is not
     * actionable.
     */
    public boolean isActionable() {
        return (
            isFrogcastMessage()
            && hasDisplayUrl()
            && !hasExpiry()
            && hasText()
        );
    }

    private boolean hasText() {
        return !TextUtils.isEmpty(text);
    }

    public enum MessageType {
        UNKNOWN(0),
        WHAT_IS_HOPPING_MESSAGE(1),
        FROG_FRIEND_MESSAGE(2),
        GIFT_RECEIVED_ACTION(3),
        GIFT_ANONYMOUS_RECEIVED_ACTION(4),
        ADD_COMMENT_ACTION(5),
        FRIEND_ADDED(6),
        FROGCAST_MESSAGE(7),
        PRO_GIFT(8),
        FEED__(9),
        IM_CATCHER(10),
        /**
         * Codes are not contiguous: 11 to 13 have no constant and decode to UNKNOWN.
         */
        EXTREME_GIFT(14),
        GOLD_GIFT(15);

        private final int code;

        MessageType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public boolean matches(int code) {
            return this.code == code;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose code equals the
         * argument; if none matches, it returns UNKNOWN.
         */
        public static MessageType fromCode(int code) {
            for (MessageType e : values()) {
                if (e.matches(code)) {
                    return e;
                }
            }
            return UNKNOWN;
        }
    }

}
