/*
 * Stores and reads chat messages and per-peer conversation rows in a local SQLite database,
 * through a DatabaseHelper whose schema DefaultMigrations builds. Both tables are keyed by the own
 * JID in the nick column and the peer JID in the opponent column. Each conversation is listed with
 * its newest message, found by reading all of that pair's messages and taking the one with the
 * greatest timestamp. Message source, content type, call state and call direction are stored as
 * enum ordinals, while message status is stored as its enum name. Nearly every method catches
 * exceptions, logs them and returns an empty list, null or -1 instead of throwing, so callers must
 * check for those values.
 */
package com.fenrera.solmeria.service.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.service.cache.UserProfile;
import com.fenrera.solmeria.service.chat.ChatMessage;
import com.fenrera.solmeria.service.chat.Conversation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ChatDatabase {

    /**
     * Retention window for removeOldMessages: a message whose timestamp is at or before now minus
     * this many days is deleted.
     */
    private static final int    MESSAGE_RETENTION_DAYS = 90;
    private static final String TAG                    = ChatDatabase.class.getSimpleName();

    /**
     * One helper serves every method, so all queries share the database connection it opens.
     */
    private final DatabaseHelper helper;

    public ChatDatabase(@NonNull Context context) {
        // The name and version come from resources; the version decides how many DefaultMigrations
        // steps run when the database is created or upgraded.
        this.helper = new DatabaseHelper(context,
                context.getString(R.string.database_name),
                context.getResources().getInteger(R.integer.database_version),
                new DefaultMigrations());
    }

    @NonNull
    private SQLiteDatabase getDatabase() {
        // On first use getWritableDatabase creates or opens the file, which runs onCreate,
        // onUpgrade or onDowngrade; later calls return the connection that is already open.
        return helper.getWritableDatabase();
    }

    /**
     * Loads every conversation owned by ownJid and attaches its latest message. Returns an empty
     * list when the query throws or matches no rows; a row that fails to decode is logged and
     * skipped, and the loop goes on to the next row.
     */
    @NonNull
    public List<Conversation> getSessions(@NonNull String ownJid) {
        Cursor cursor;
        try {
            cursor = getDatabase().query(
                    DatabaseHelper.TABLE_IM_SESSION,
                    new String[]{
                            ImSessionMigration.ImSessionTableColumns._ID,
                            ImSessionMigration.ImSessionTableColumns.NICK,
                            ImSessionMigration.ImSessionTableColumns.OPPONENT,
                            ImSessionMigration.ImSessionTableColumns.DISPLAY_NAME,
                            ImSessionMigration.ImSessionTableColumns.CALL_STATE,
                            ImSessionMigration.ImSessionTableColumns.CALL_DIRECTION,
                            ImSessionMigration.ImSessionTableColumns.UNREAD_COUNT},
                    ImSessionMigration.ImSessionTableColumns.NICK+" = ?",
                    new String[]{ownJid},
                    null, null, null);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return new ArrayList<>();
        }

        // A null or empty cursor returns early, and a non-null cursor is closed before returning.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return new ArrayList<>();
        }

        final List<Conversation> conversations = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            Conversation conversation = null;
            try {
                // CALL_STATE and CALL_DIRECTION hold enum ordinals, so reordering those enum
                // constants changes how stored rows decode. An out-of-range value throws
                // ArrayIndexOutOfBoundsException, which drops only this row. The trailing null is
                // the last message, which setLastMessage fills in below.
                conversation = new Conversation(
                        cursor.getLong(cursor.getColumnIndexOrThrow(
                                ImSessionMigration.ImSessionTableColumns._ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(
                                ImSessionMigration.ImSessionTableColumns.NICK)),
                        cursor.getString(cursor.getColumnIndexOrThrow(
                                ImSessionMigration.ImSessionTableColumns.OPPONENT)),
                        cursor.getString(cursor.getColumnIndexOrThrow(
                                ImSessionMigration.ImSessionTableColumns.DISPLAY_NAME)),
                        Conversation.CallState.values()[cursor.getInt(cursor.getColumnIndexOrThrow(
                                ImSessionMigration.ImSessionTableColumns.CALL_STATE))],
                        Conversation.Direction.values()[cursor.getInt(cursor.getColumnIndexOrThrow(
                                ImSessionMigration.ImSessionTableColumns.CALL_DIRECTION))],
                        cursor.getLong(cursor.getColumnIndexOrThrow(
                                ImSessionMigration.ImSessionTableColumns.UNREAD_COUNT)),
                        null
                );
                // Runs a separate getMessages query for each conversation and reads every message
                // of the pair to find the newest.
                conversation.setLastMessage(getLatestMessage(ownJid, conversation.getJid()));
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            if (null != conversation) {
                conversations.add(conversation);
            }
            // Advances after both success and failure so that a row which cannot be decoded is not
            // read again.
            cursor.moveToNext();
        }

        cursor.close();
        return conversations;
    }

    /**
     * Returns the pair's message with the largest numeric timestamp, or null when the pair has no
     * messages or a timestamp does not parse as a long (the NumberFormatException is caught here).
     * On equal timestamps the message read first wins, because Collections.max replaces its
     * candidate only on a strictly greater element.
     */
    @Nullable
    private ChatMessage getLatestMessage(@NonNull String ownJid, @NonNull String peerJid) {
        List<ChatMessage> messages = getMessages(ownJid, peerJid);

        if (messages.isEmpty()) {
            return null;
        }

        try {
            return Collections.max(messages, MessageTimeComparator.getInstance());
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Parses both timestamps as longs and compares them numerically, so "999" sorts before "1000"
     * even though it sorts after it as text. Comparing explicitly instead of subtracting avoids
     * the overflow a long subtraction could produce. It is package-private so that
     * MessageTimeComparator can call it.
     */
    static int compareByTimestamp(ChatMessage messageA, ChatMessage messageB) {
        long timestampA = Long.parseLong(messageA.getTimestamp());
        long timestampB = Long.parseLong(messageB.getTimestamp());
        if (timestampA < timestampB) {
            return -1;
        } else if (timestampA == timestampB) {
            return 0;
        }
        return 1;
    }

    /**
     * Returns all messages stored for the (ownJid, peerJid) pair in whatever order SQLite returns
     * them, since the query has no ORDER BY; callers that need time order must sort. Returns an
     * empty list on a failed query or no rows, and rows that fail to decode are skipped.
     */
    @NonNull
    public List<ChatMessage> getMessages(@NonNull String ownJid, @NonNull String peerJid) {
        Cursor cursor;
        try {
            // STATE and EXTRA exist only from StateColumnMigration onward, so this column list
            // depends on the schema being at least at that step.
            cursor = getDatabase().query(
                    DatabaseHelper.TABLE_MESSAGES,
                    new String[]{
                            MessagesMigration.MessagesTableColumns._ID,
                            MessagesMigration.MessagesTableColumns.NICK,
                            MessagesMigration.MessagesTableColumns.OPPONENT,
                            MessagesMigration.MessagesTableColumns.MESSAGE_TYPE,
                            MessagesMigration.MessagesTableColumns.CONTENT_TYPE,
                            MessagesMigration.MessagesTableColumns.CONTENT,
                            MessagesMigration.MessagesTableColumns.TIMESTAMP,
                            DatabaseHelper.MessageColumns.STATE,
                            DatabaseHelper.MessageColumns.EXTRA},
                    MessagesMigration.MessagesTableColumns.NICK +" = ? AND "+
                            MessagesMigration.MessagesTableColumns.OPPONENT +" = ?",
                    new String[]{ownJid, peerJid},
                    null, null, null);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return new ArrayList<>();
        }

        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return new ArrayList<>();
        }

        final List<ChatMessage> messages = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            ChatMessage message = null;

            try {
                message = readMessage(cursor);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }

            if (null != message) {
                messages.add(message);
            }
            cursor.moveToNext();
        }

        cursor.close();
        return messages;
    }

    /**
     * Builds one ChatMessage from the cursor's current row. It throws when a column is missing,
     * when an ordinal is out of range, or when the state text is not a MessageStatus name (valueOf
     * throws IllegalArgumentException). Every caller catches the exception.
     */
    @NonNull
    private ChatMessage readMessage(@NonNull Cursor cursor) throws Exception {
        final ChatMessage message = new ChatMessage(
                cursor.getLong(cursor.getColumnIndexOrThrow(
                        MessagesMigration.MessagesTableColumns._ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(
                        MessagesMigration.MessagesTableColumns.NICK)),
                cursor.getString(cursor.getColumnIndexOrThrow(
                        MessagesMigration.MessagesTableColumns.OPPONENT)),
                ChatMessage.MessageSource.values()[cursor.getInt(cursor.getColumnIndexOrThrow(
                        MessagesMigration.MessagesTableColumns.MESSAGE_TYPE))],
                ChatMessage.MessageType.values()[cursor.getInt(cursor.getColumnIndexOrThrow(
                        MessagesMigration.MessagesTableColumns.CONTENT_TYPE))],
                cursor.getString(cursor.getColumnIndexOrThrow(
                        MessagesMigration.MessagesTableColumns.CONTENT)),
                cursor.getString(cursor.getColumnIndexOrThrow(
                        MessagesMigration.MessagesTableColumns.TIMESTAMP)),
                ChatMessage.MessageStatus.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(
                DatabaseHelper.MessageColumns.STATE))),
                cursor.getString(cursor.getColumnIndexOrThrow(
                DatabaseHelper.MessageColumns.EXTRA))
        );
        return message;
    }

    /**
     * Looks up a single message by primary key and returns null when no row matches or the query
     * throws. The finally block closes the cursor on every path, including the early return inside
     * the try.
     */
    @Nullable
    public ChatMessage getMessageById(int messageId) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(
                    DatabaseHelper.TABLE_MESSAGES,
                    new String[]{
                            MessagesMigration.MessagesTableColumns._ID,
                            MessagesMigration.MessagesTableColumns.NICK,
                            MessagesMigration.MessagesTableColumns.OPPONENT,
                            MessagesMigration.MessagesTableColumns.MESSAGE_TYPE,
                            MessagesMigration.MessagesTableColumns.CONTENT_TYPE,
                            MessagesMigration.MessagesTableColumns.CONTENT,
                            MessagesMigration.MessagesTableColumns.TIMESTAMP,
                            DatabaseHelper.MessageColumns.STATE,
                            DatabaseHelper.MessageColumns.EXTRA},
                    MessagesMigration.MessagesTableColumns._ID+" = ?",
                    new String[]{String.valueOf(messageId)},
                    null, null, null);
            ChatMessage message = null;

            // A new cursor sits before its first row, so moveToNext lands on the first and only
            // matching row.
            if (null != cursor && cursor.moveToNext()) {
                message = readMessage(cursor);
            }

            return message;
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Maps the message onto columns, with source and type as ordinals and status as its name, and
     * returns the new row id or -1. Exceptions are swallowed without logging. owner_id and
     * opponent_id are not written, so they receive the DEFAULT_OWNER_ID default that
     * OwnerIdMigration adds.
     */
    @NonNull
    public Long insertMessage(@NonNull ChatMessage message) {
        final ContentValues content = new ContentValues();
        content.put(MessagesMigration.MessagesTableColumns.NICK,
                message.getOwnJid());
        content.put(MessagesMigration.MessagesTableColumns.OPPONENT,
                message.getPeerJid());
        content.put(MessagesMigration.MessagesTableColumns.MESSAGE_TYPE,
                message.getSource().ordinal());
        content.put(MessagesMigration.MessagesTableColumns.CONTENT_TYPE,
                message.getType().ordinal());
        content.put(MessagesMigration.MessagesTableColumns.CONTENT,
                message.getText());
        content.put(MessagesMigration.MessagesTableColumns.TIMESTAMP,
                message.getTimestamp());
        content.put(DatabaseHelper.MessageColumns.STATE,
                message.getStatus().name());
        String extra = message.getExtra();
        // When extra is null the column is left out, so it stays NULL.
        if (extra != null) {
            content.put(DatabaseHelper.MessageColumns.EXTRA,
                    extra);
        }
        long id = -1;
        try {
            id = getDatabase().insert(DatabaseHelper.TABLE_MESSAGES, null, content);
        } catch (Exception ignored) {}

        return id;
    }

    /**
     * Returns the id of the pair's conversation row, or -1 when no row exists or the query throws.
     * The UNIQUE(nick, opponent) constraint allows at most one match.
     */
    @NonNull
    public Long getSessionId(@NonNull String ownJid, @NonNull String peerJid) {
        Cursor cursor;
        try {
            cursor = getDatabase().query(
                    DatabaseHelper.TABLE_IM_SESSION,
                    new String[]{ImSessionMigration.ImSessionTableColumns._ID},
                    ImSessionMigration.ImSessionTableColumns.NICK +" = ? AND "+
                            ImSessionMigration.ImSessionTableColumns.OPPONENT +" = ?",
                    new String[]{ownJid, peerJid},
                    null, null, null);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return -1L;
        }
        long id = -1L;
        if (cursor != null && cursor.moveToFirst()) {
            try {
                id = cursor.getLong(cursor.getColumnIndexOrThrow(
                        ImSessionMigration.ImSessionTableColumns._ID));
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return id;
    }

    /**
     * Writes one conversation row with call state and direction as ordinals. Because imsession
     * declares UNIQUE(nick, opponent) ON CONFLICT IGNORE, inserting a pair that already exists
     * leaves the stored row unchanged. Returns -1 when an exception is caught.
     */
    @NonNull
    public Long insertSession(@NonNull final Conversation session) {
        long id = -1L;
        try {
            final ContentValues sessionCV = new ContentValues();
            sessionCV.put(ImSessionMigration.ImSessionTableColumns.NICK, session.getOwnJid());
            sessionCV.put(ImSessionMigration.ImSessionTableColumns.OPPONENT, session.getJid());
            sessionCV.put(ImSessionMigration.ImSessionTableColumns.DISPLAY_NAME,
                    session.getName());
            sessionCV.put(ImSessionMigration.ImSessionTableColumns.CALL_STATE,
                    session.getState().ordinal());
            sessionCV.put(ImSessionMigration.ImSessionTableColumns.CALL_DIRECTION,
                    session.getDirection().ordinal());
            sessionCV.put(ImSessionMigration.ImSessionTableColumns.UNREAD_COUNT,
                    session.getUnreadCount());
            id = getDatabase().insert(DatabaseHelper.TABLE_IM_SESSION, null /*nullColumnHack*/,
                    sessionCV);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }

        return id;
    }

    /**
     * Adds one to the unread count of the row with this id using raw SQL. %d formats the id as a
     * number; for example, id 7 gives "UPDATE imsession SET unread_count = unread_count + '1'
     * WHERE _id = '7'". SQLite converts the text '1' to a number inside the arithmetic.
     */
    public void incrementUnreadCount(@NonNull Long sessionId) {
        try {
            String query = String.format("UPDATE %s SET %s = %s + '1' WHERE %s = '%d'",
                    DatabaseHelper.TABLE_IM_SESSION,
                    ImSessionMigration.ImSessionTableColumns.UNREAD_COUNT,
                    ImSessionMigration.ImSessionTableColumns.UNREAD_COUNT,
                    ImSessionMigration.ImSessionTableColumns._ID,
                    sessionId);
            getDatabase().execSQL(query);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Sets the message's status name. EXTRA is written only when it is non-null, so passing null
     * keeps the stored extra instead of clearing it.
     */
    public void updateMessageState(int id, @NonNull ChatMessage.MessageStatus status,
                                   @Nullable String extra) {
        try {
            final ContentValues content = new ContentValues();
            content.put(DatabaseHelper.MessageColumns.STATE, status.name());
            if (extra != null) {
                content.put(DatabaseHelper.MessageColumns.EXTRA, extra);
            }
            getDatabase().update(
                    DatabaseHelper.TABLE_MESSAGES,
                    content,
                    MessagesMigration.MessagesTableColumns._ID+" = '"+ id +"'", null);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Deletes only the conversation row; the pair's rows in the messages table remain and
     * getMessages still returns them.
     */
    public void deleteSession(@NonNull String ownJid, @NonNull String peerJid) {
        try {
            getDatabase().delete(DatabaseHelper.TABLE_IM_SESSION,
                    ImSessionMigration.ImSessionTableColumns.NICK +" = ? AND "+
                            ImSessionMigration.ImSessionTableColumns.OPPONENT +" = ?",
                    new String[]{ownJid, peerJid});
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Sets the pair's unread count to zero, binding both JIDs as arguments.
     */
    public void markSessionRead(@NonNull String ownJid, @NonNull String peerJid) {
        try {
            String query = "UPDATE "
                    + DatabaseHelper.TABLE_IM_SESSION + " SET "
                    + ImSessionMigration.ImSessionTableColumns.UNREAD_COUNT + " = 0" +
                    " WHERE "+ImSessionMigration.ImSessionTableColumns.NICK+" = ?" +
                    " AND "+ImSessionMigration.ImSessionTableColumns.OPPONENT+" = ?";
            getDatabase().execSQL(query, new Object[]{ownJid, peerJid});
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Matches rows whose opponent equals the lowercased profile name and writes that same
     * lowercased name back to opponent and the profile's status message into the display_name
     * column. The nick column is not part of the filter, so matching rows under every own JID are
     * updated.
     */
    public void updateDisplayName(@NonNull UserProfile profile) {
        try {
            final ContentValues content = new ContentValues();
            content.put(ImSessionMigration.ImSessionTableColumns.OPPONENT,
                    profile.getName().toLowerCase());
            content.put(ImSessionMigration.ImSessionTableColumns.DISPLAY_NAME,
                    profile.getStatusMessage());
            getDatabase().update(
                    DatabaseHelper.TABLE_IM_SESSION,
                    content,
                    ImSessionMigration.ImSessionTableColumns.OPPONENT+" = ?",
                    new String[]{profile.getName().toLowerCase()});
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Builds the boundary as the current time minus 90 calendar days in epoch milliseconds and
     * deletes the messages whose timestamp compares at or below it. The deleted count is logged,
     * and an exception is logged and not rethrown.
     */
    public void removeOldMessages() {
        Log.i(TAG, "removeOldMessages");
        try {
            Calendar boundary = Calendar.getInstance();
            boundary.setTime(new Date());
            boundary.add(Calendar.DAY_OF_MONTH, -MESSAGE_RETENTION_DAYS);

            int deleted = getDatabase().delete(DatabaseHelper.TABLE_MESSAGES,
                    MessagesMigration.MessagesTableColumns.TIMESTAMP
                            +" <= "+ String.valueOf(boundary.getTimeInMillis()),
                    null);
            Log.i(TAG, deleted+" messages removed");
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Resets every conversation row (the where clause is null) to direction UNKNOWN and state
     * NOT_IN_CALL, stored as ordinals to match how getSessions decodes them.
     */
    public void cleanUpConversations() {
        Log.i(TAG, "cleanUpConversations");
        try {
            final ContentValues content = new ContentValues();
            content.put(ImSessionMigration.ImSessionTableColumns.CALL_DIRECTION,
                    Conversation.Direction.UNKNOWN.ordinal());
            content.put(ImSessionMigration.ImSessionTableColumns.CALL_STATE,
                    Conversation.CallState.NOT_IN_CALL.ordinal());
            int updated = getDatabase().update(
                    DatabaseHelper.TABLE_IM_SESSION,
                    content, null, null);
            Log.i(TAG, updated+" conversations cleaned up");
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * direction and state are written unchanged, so they must be valid ordinals of
     * Conversation.Direction and Conversation.CallState; otherwise getSessions later skips the
     * row.
     */
    public void updateCallState(@NonNull String ownJid, @NonNull String peerJid, int direction,
                                int state) {
        try {
            final ContentValues content = new ContentValues();
            content.put(ImSessionMigration.ImSessionTableColumns.CALL_DIRECTION, direction);
            content.put(ImSessionMigration.ImSessionTableColumns.CALL_STATE, state);
            getDatabase().update(
                    DatabaseHelper.TABLE_IM_SESSION,
                    content,
                    ImSessionMigration.ImSessionTableColumns.NICK +" = ? AND "+
                            ImSessionMigration.ImSessionTableColumns.OPPONENT +" = ?",
                    new String[]{ownJid, peerJid});
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }
}
