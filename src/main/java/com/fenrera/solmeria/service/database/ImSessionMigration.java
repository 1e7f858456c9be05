/*
 * Step from version 1 to 2: lowercases every opponent value in messages, then creates the
 * imsession table, which holds one row per (nick, opponent) pair. Revert drops the table and
 * leaves the lowercased opponents as they are.
 */
package com.fenrera.solmeria.service.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;

public class ImSessionMigration extends SchemaMigration {

    public static final String TABLE_NAME = "imsession";

    /**
     * UNIQUE(nick, opponent) ON CONFLICT IGNORE makes inserting an existing pair a silent no-op.
     * Because display_name is NOT NULL, an insert with a null name fails.
     */
    private static final String CREATE_TABLE_SQL =
            "CREATE TABLE " + TABLE_NAME
            +"("
            + ImSessionTableColumns._ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ImSessionTableColumns.NICK +" TEXT NOT NULL, "
            + ImSessionTableColumns.OPPONENT +" TEXT NOT NULL, "
            + ImSessionTableColumns.DISPLAY_NAME +" TEXT NOT NULL, "
            + ImSessionTableColumns.CALL_DIRECTION +" INTEGER, "
            + ImSessionTableColumns.CALL_STATE +" INTEGER, "
            + ImSessionTableColumns.UNREAD_COUNT +" INTEGER, "
            + String.format("UNIQUE ( %s, %s ) ON CONFLICT IGNORE", ImSessionTableColumns.NICK,
                ImSessionTableColumns.OPPONENT)
            +");";

    /**
     * _ID comes from BaseColumns; the other names must match the columns in CREATE_TABLE_SQL.
     */
    protected interface ImSessionTableColumns extends BaseColumns {
        String NICK = "nick";
        String OPPONENT = "opponent";
        String CALL_STATE = "call_state";
        String CALL_DIRECTION = "call_direction";
        String UNREAD_COUNT = "unread_count";
        String DISPLAY_NAME = "display_name";
    }

    public ImSessionMigration(@NonNull SQLiteDatabase database) {
        super(database);
    }

    /**
     * The query groups by opponent, so each distinct value is read once, and a single update
     * changes every row holding it; for example, "Alice" becomes "alice" in all matching rows. All
     * updates run in one transaction.
     */
    @Override
    public void apply() {
        // Converts opponent field to lowercase.
        Cursor cursor = database.query(MessagesMigration.TABLE_NAME, new String[]{
                MessagesMigration.MessagesTableColumns.OPPONENT}, null, null,
                MessagesMigration.MessagesTableColumns.OPPONENT, null, null);
        // When messages is empty, the transaction is skipped but the imsession table is still
        // created below.
        if (cursor.moveToFirst()) {
            database.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                do {
                    values.clear();
                    String opponent = cursor.getString(cursor.getColumnIndex(
                            MessagesMigration.MessagesTableColumns.OPPONENT));
                    values.put(MessagesMigration.MessagesTableColumns.OPPONENT, opponent.toLowerCase());
                    database.update(MessagesMigration.TABLE_NAME, values,
                            MessagesMigration.MessagesTableColumns.OPPONENT + " = ?",
                            new String[]{opponent});
                } while (cursor.moveToNext());

                // Without this call, endTransaction rolls back every lowercase update.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }

        execute(CREATE_TABLE_SQL);

        // The cursor is closed only after the table is created.
        cursor.close();
    }

    @Override
    public void revert() {
        execute("DROP TABLE " + TABLE_NAME +";");
    }

}
