/*
 * Serializable value object built from a GiftNotification, so it can travel in a dialog's argument
 * Bundle. The constructor copies every field once from the notification's getters. The getters
 * only read the fields back, and getFormattedMessage parses the stored message as HTML for
 * display.
 */
package com.fenrera.solmeria.app.userdetail.gift;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;

import com.fenrera.solmeria.common.struct.GiftNotification;

import java.io.Serializable;

public class Gift implements Serializable
{
    private long giftId = 0;
    private long senderId = 0;
    private long imageId = 0;

    @NonNull private String senderUsername = "";
    @NonNull private String senderDisplayName = "";
    @NonNull private String thumbnailUrl = "";
    @NonNull private String message = "";
    /**
     * This is the only field that may be null and the only final one; it is taken from the
     * notification's display name.
     */
    @Nullable private final String note;

    private boolean isPrivate = false;
    private boolean seen = false;

    /**
     * Fields are filled from notification getters whose names differ from theirs: senderId comes
     * from getGiftId, senderUsername from getGiftName, thumbnailUrl from getSenderAlias and
     * isPrivate from isAnonymous.
     */
    public Gift(@NonNull GiftNotification gift)
    {
        this.giftId = gift.getReceivedGiftId();
        this.senderId = gift.getGiftId();
        this.imageId = gift.getImageId();

        this.senderUsername = gift.getGiftName();
        this.senderDisplayName = gift.getSenderNick();
        this.thumbnailUrl = gift.getSenderAlias();

        this.message = gift.getPrivateMessage();
        this.isPrivate = gift.isAnonymous();
        this.seen = gift.isRead();
        note = gift.getDisplayName();
    }

    public long getGiftId()
    {
        return giftId;
    }

    public boolean isSeen()
    {
        return seen;
    }

    public boolean isPrivate()
    {
        return isPrivate;
    }

    @NonNull
    public String getMessage()
    {
        return message;
    }

    @NonNull
    public String getThumbnailUrl()
    {
        return thumbnailUrl;
    }

    @NonNull
    public String getSenderDisplayName()
    {
        return senderDisplayName;
    }

    @NonNull
    public String getSenderUsername()
    {
        return senderUsername;
    }

    public long getImageId()
    {
        return imageId;
    }

    public long getSenderId()
    {
        return senderId;
    }

    @NonNull
    public Spanned getFormattedMessage()
    {
        // Tags in the message are interpreted as styling instead of shown as text; getMessage
        // still returns the raw string.
        return Html.fromHtml(message);
    }

    @Nullable
    public String getNote()
    {
        return note;
    }
}
