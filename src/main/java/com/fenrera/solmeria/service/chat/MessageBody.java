/*
 * Carries either a text body or a sticker given by two coordinates, and the constructor used sets
 * the kind. Fields that the chosen kind does not use get neutral values: a sticker has empty text,
 * and a text body has both coordinates zero.
 */
package com.fenrera.solmeria.service.chat;

import android.support.annotation.NonNull;

public class MessageBody {

    private final String text;
    private final long stickerX;
    private final long stickerY;
    private Kind kind;

    public MessageBody(long x, long y) {
        this.kind = Kind.STICKER;
        this.text = "";
        this.stickerX = x;
        this.stickerY = y;
    }

    public MessageBody(@NonNull String text) {
        this.kind = Kind.TEXT;
        this.text = text;
        this.stickerX = 0l;
        this.stickerY = 0l;
    }

    @NonNull
    public Kind getKind() {
        return kind;
    }

    @NonNull
    public String getText() {
        return text;
    }

    public long getStickerY() {
        return stickerY;
    }

    public long getStickerX() {
        return stickerX;
    }

    public enum Kind {TEXT, STICKER}
}
