/*
 * Base schema step at index 0: creates the messages table with id, nick, opponent, integer type
 * columns, content and a text timestamp. Revert drops the table. DefaultMigrations.onCreate
 * applies this step directly.
 */
package com.fenrera.solmeria.service.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;

public class MessagesMigration extends SchemaMigration {

    /**
     * The timestamp is stored as text, and readers parse it as a long. These are the version-1
     * columns only; state, extra and the id columns are added by later steps.
     */
    private static final String          CREATE_TABLE_SQL =
            "create table messages"
            +"("
            + MessagesTableColumns._ID +" integer primary key autoincrement, "
            + MessagesTableColumns.NICK +" text, "
            + MessagesTableColumns.OPPONENT +" text, "
            + MessagesTableColumns.MESSAGE_TYPE +" integer, "
            + MessagesTableColumns.CONTENT_TYPE +" integer, "
            + MessagesTableColumns.CONTENT +" text, "
            + MessagesTableColumns.TIMESTAMP +" text "
            +");";
    /**
     * The CREATE statement spells out the table name itself, so this constant and that statement
     * must change together.
     */
    public static final  String TABLE_NAME        = "messages";

    /**
     * Column names for the messages table, with _ID inherited from BaseColumns.
     */
    public interface MessagesTableColumns extends BaseColumns {
        String NICK = "nick";
        String OPPONENT = "opponent";
        String MESSAGE_TYPE = "message_type";
        String CONTENT_TYPE = "content_type";
        String CONTENT = "content";
        String TIMESTAMP = "timestamp";
    }

    public MessagesMigration(@NonNull SQLiteDatabase database) {
        super(database);
    }

    @Override
    public void apply() {
        execute(CREATE_TABLE_SQL);
    }

    @Override
    public void revert() {
        execute("DROP TABLE "+ TABLE_NAME +";");
    }

}
