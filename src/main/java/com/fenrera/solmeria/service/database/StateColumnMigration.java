/*
 * Step from version 2 to 3: adds a state column, NOT NULL and defaulting to DELIVERED, and a
 * nullable extra column to messages, then appends ",0" to the content of every sticker message.
 * Revert drops both columns but leaves the appended suffix in the content.
 */
package com.fenrera.solmeria.service.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import com.fenrera.solmeria.service.chat.ChatMessage;

public class StateColumnMigration extends SchemaMigration {

    /**
     * Sticker set id appended to the content of existing sticker messages.
     */
    public static final int DEFAULT_STICKER_SET_ID = 0;

    public static final String TAG = StateColumnMigration.class.getSimpleName();

    public StateColumnMigration(@NonNull SQLiteDatabase database) {
        super(database);
    }

    /**
     * Existing rows get DELIVERED as their state and NULL as extra. Sticker rows are matched by
     * the STICKER ordinal, so the enum order matters; for example, content "12" becomes "12,0".
     */
    @Override
    public void apply() {
        execute("ALTER TABLE "+ MessagesMigration.TABLE_NAME +
                " ADD "+ DatabaseHelper.MessageColumns.STATE+" TEXT NOT NULL DEFAULT "+
                ChatMessage.MessageStatus.DELIVERED.name()+";");
        Log.i(TAG, "\""+DatabaseHelper.MessageColumns.STATE+"\" column added.");
        execute("ALTER TABLE "+ MessagesMigration.TABLE_NAME +
                " ADD "+ DatabaseHelper.MessageColumns.EXTRA+" TEXT;");
        Log.i(TAG, "\""+DatabaseHelper.MessageColumns.EXTRA+"\" column added.");
        // Appends the default sticker set id to the content of every sticker message.
        execute("UPDATE "+MessagesMigration.TABLE_NAME+
                " SET "+MessagesMigration.MessagesTableColumns.CONTENT+
                "="+MessagesMigration.MessagesTableColumns.CONTENT+
                "||',"+DEFAULT_STICKER_SET_ID+"' "+
                "WHERE "+MessagesMigration.MessagesTableColumns.CONTENT_TYPE+"="+
                ChatMessage.MessageType.STICKER.ordinal()+";");
        Log.i(TAG, "Added "+DEFAULT_STICKER_SET_ID+" as stickerSetId to each sticker message.");
    }

    /**
     * Drops state and then extra; the sticker content changed by apply keeps its ",0" suffix.
     */
    @Override
    public void revert() {
        execute("ALTER TABLE "+ MessagesMigration.TABLE_NAME
                +" DROP "+ DatabaseHelper.MessageColumns.STATE+";");
        Log.i(TAG, "\""+DatabaseHelper.MessageColumns.STATE+"\" column removed.");
        execute("ALTER TABLE "+ MessagesMigration.TABLE_NAME
                +" DROP "+ DatabaseHelper.MessageColumns.EXTRA+";");
        Log.i(TAG, "\""+DatabaseHelper.MessageColumns.EXTRA+"\" column removed.");
    }

}
