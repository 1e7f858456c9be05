/*
 * Immutable record of one event shown in the list and notification views: every field is final and
 * set once by the constructor, and the getters return it unchanged. The views read it field by
 * field. userId, gender and userName fill the avatar, eventText the text, and eventKind with
 * timestamp the icon. userName, roomName, flagged, eventKind and position go to onEventSelected,
 * and key goes to onItemIdClick.
 */
package com.fenrera.solmeria.app.room.positive.event;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.service.room.activity.ActivityItem;
import com.fenrera.solmeria.service.profile.Gender;

public class PositiveEvent {
    @NonNull
    private final String key;
    @NonNull
    private final String userName;
    @NonNull
    private final String roomName;
    /**
     * Only ever compared against FEMALE when building the avatar, so any other value renders as
     * not female.
     */
    @NonNull
    private final Gender gender;
    private final long userId;
    @NonNull
    private final String eventText;
    /**
     * In the list, a flagged event's row gets no row click listener, so it never reaches
     * onItemIdClick.
     */
    private final boolean flagged;
    @NonNull
    private final ActivityItem.Type eventKind;
    private final long timestamp;
    private final int position;

    public PositiveEvent(@NonNull String key,
                         @NonNull String userName,
                         @NonNull String roomName,
                         @NonNull Gender gender,
                         long userId,
                         @NonNull String eventText,
                         boolean flagged,
                         @NonNull ActivityItem.Type eventKind,
                         long timestamp,
                         int position) {
        this.key = key;
        this.userName = userName;
        this.roomName = roomName;
        this.gender = gender;
        this.userId = userId;
        this.eventText = eventText;
        this.flagged = flagged;
        this.eventKind = eventKind;
        this.timestamp = timestamp;
        this.position = position;
    }


    @NonNull
    public String getKey() {
        return key;
    }

    @NonNull
    public String getUserName() {
        return userName;
    }

    @NonNull
    public String getRoomName() {
        return roomName;
    }

    @NonNull
    public Gender getGender() {
        return gender;
    }

    public long getUserId() {
        return userId;
    }

    @NonNull
    public String getEventText() {
        return eventText;
    }

    public boolean isFlagged() {
        return flagged;
    }

    @NonNull
    public ActivityItem.Type getEventKind() {
        return eventKind;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getPosition() {
        return position;
    }
}
