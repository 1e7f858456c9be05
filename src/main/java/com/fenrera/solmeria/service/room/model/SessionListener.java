package com.fenrera.solmeria.service.room.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.common.struct.Buddy;
import com.fenrera.solmeria.service.room.activity.ContactEntry;

import java.util.List;
import java.util.Map;

/**
 * Receives session content from NetworkClient, which forwards each callback from its send methods
 * and logs any exception thrown here instead of passing it on. SessionListenerAdapter gives every
 * method an empty body; NetworkClient starts with one and switches to a new one on disconnect.
 */
public interface SessionListener {
    void onServersReceived(@NonNull Buddy[] servers);

    void onServersUpdated(@NonNull Buddy[] servers);

    void onRoomListReceived(@NonNull List<ContactEntry> contacts);

    void onUserListUpdated(int roomId, @NonNull List<ChannelUser> users);

    void onNoticeReceived(@NonNull String notice);

    /**
     * NetworkClient calls this instead of onFieldChanged when sendNameChange gets a null or empty
     * old name, with the new name as the argument.
     */
    void onErrorReceived(@NonNull String error);

    void onFieldChanged(@NonNull String oldName, @NonNull String newName);

    void onUserFlagChanged(@NonNull String name, boolean value);

    void onUserFlagCleared(@NonNull String name, boolean value);

    /**
     * When the id of info is exactly the empty string, NetworkClient has already set its raw data
     * to the connect host.
     */
    void onChannelInfo(int roomId, @NonNull StreamStatus info);

    /**
     * NetworkClient passes its id, offset and flags values as author, messageId and timestamp, in
     * that order.
     */
    void onTextMessage(@NonNull String author, int messageId, int timestamp);

    void onRoomStatus(@NonNull RoomMember roomInfo);

    /**
     * Video, audio and screen entries with a null or empty id arrive with the connect host already
     * set as raw data.
     */
    void onProfileUpdated(@NonNull RoomSnapshot roomSnapshot);

    void onTitleChanged(@Nullable String title);

    /**
     * True for any nonzero state byte from NetworkClient; onRecordingChanged follows the same
     * rule.
     */
    void onSoundChanged(boolean enabled);

    void onMapReceived(@NonNull Map<Integer, String> map);

    void onRecordingChanged(boolean recording);

    /**
     * An options.stream with a null or empty id arrives with the connect host already set as raw
     * data.
     */
    void onStreamUpdated(@NonNull JoinOptions options);

    class SessionListenerAdapter implements SessionListener {

        @Override
        public void onServersReceived(@NonNull Buddy[] servers) {
        }

        @Override
        public void onServersUpdated(@NonNull Buddy[] servers) {
        }

        @Override
        public void onRoomListReceived(@NonNull List<ContactEntry> contacts) {
        }

        @Override
        public void onUserListUpdated(int roomId, @NonNull List<ChannelUser> users) {
        }

        @Override
        public void onNoticeReceived(@NonNull String notice) {
        }

        @Override
        public void onErrorReceived(@NonNull String error) {
        }

        @Override
        public void onFieldChanged(@NonNull String oldName, @NonNull String newName) {
        }

        @Override
        public void onUserFlagChanged(@NonNull String name, boolean value) {
        }

        @Override
        public void onUserFlagCleared(@NonNull String name, boolean value) {
        }

        @Override
        public void onChannelInfo(int roomId, @NonNull StreamStatus info) {
        }

        @Override
        public void onTextMessage(@NonNull String author, int messageId, int timestamp) {
        }

        @Override
        public void onRoomStatus(@NonNull RoomMember roomInfo) {
        }

        @Override
        public void onProfileUpdated(@NonNull RoomSnapshot roomSnapshot) {
        }

        @Override
        public void onTitleChanged(@Nullable String title) {
        }

        @Override
        public void onSoundChanged(boolean enable) {
        }

        @Override
        public void onMapReceived(@NonNull Map<Integer, String> flags) {
        }

        @Override
        public void onRecordingChanged(boolean recording) {
        }

        @Override
        public void onStreamUpdated(@NonNull JoinOptions options) {
        }
    }
}
