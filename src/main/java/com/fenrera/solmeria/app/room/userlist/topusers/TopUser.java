/*
 * Immutable row model for one entry of the top users list, built by UserListPresenter from a
 * Notification2 record or copied with a recomputed watched flag. Every field is final and set once
 * in the constructor; the adapter reads them to fill one row.
 */
package com.fenrera.solmeria.app.room.userlist.topusers;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.ClassNames;

public class TopUser {
    @NonNull
    private final String login;
    /**
     * Color int applied directly to the name text by setTextColor.
     */
    private final int color;
    private final int watchersCount;
    @Nullable
    private final Bitmap preview;
    private final int giftId;
    private final int giftCount;
    @NonNull
    private final String displayName;
    /**
     * True when the login matches one of the presenter's current names, ignoring case.
     */
    private final boolean watched;

    public TopUser(@NonNull final String login, final int color, final int watchersCount, @Nullable final Bitmap preview, final int giftId, final int giftCount, @NonNull final String displayName, final boolean watched) {
        this.login = login;
        this.color = color;
        this.watchersCount = watchersCount;
        this.preview = preview;
        this.giftId = giftId;
        this.giftCount = giftCount;
        this.displayName = displayName;
        this.watched = watched;
    }

    @NonNull
    public String getLogin() {
        return login;
    }

    public int getColor() {
        return color;
    }

    public int getWatchersCount() {
        return watchersCount;
    }

    @Nullable
    public Bitmap getPreview() {
        return preview;
    }

    public int getGiftId() {
        return giftId;
    }

    public int getGiftCount() {
        return giftCount;
    }

    @NonNull
    public String getDisplayName() {
        return displayName;
    }

    public boolean isWatched() {
        return watched;
    }

    @NonNull
    @Override
    public String toString() {
        return ClassNames.getName(this);
    }
}
