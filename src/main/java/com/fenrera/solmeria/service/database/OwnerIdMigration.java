/*
 * Step from version 3 to 4: adds owner_id and opponent_id to both messages and imsession as NOT
 * NULL integers defaulting to DEFAULT_OWNER_ID, so existing rows receive -2. Revert drops the same
 * four columns in the same order. Each statement is followed by a log line.
 */
package com.fenrera.solmeria.service.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

public class OwnerIdMigration extends SchemaMigration {

    public static final String TAG = OwnerIdMigration.class.getSimpleName();

    public OwnerIdMigration(@NonNull SQLiteDatabase database) {
        super(database);
    }

    @Override
    public void apply() {
        // SQLite accepts a NOT NULL column in ADD only when it has a non-null default, which is
        // why the default is given here.
        execute("ALTER TABLE " + MessagesMigration.TABLE_NAME +
                " ADD " + DatabaseHelper.MessageColumns.OWNER_ID +
                " INTEGER(8) NOT NULL DEFAULT " + DatabaseHelper.DEFAULT_OWNER_ID + ";");
        Log.i(TAG, "\"" + DatabaseHelper.MessageColumns.OWNER_ID + "\" column added to \"" +
                MessagesMigration.TABLE_NAME + "\" table");

        execute("ALTER TABLE " + MessagesMigration.TABLE_NAME +
                " ADD " + DatabaseHelper.MessageColumns.OPPONENT_ID +
                " INTEGER(8) NOT NULL DEFAULT " + DatabaseHelper.DEFAULT_OWNER_ID + ";");
        Log.i(TAG, "\"" + DatabaseHelper.MessageColumns.OPPONENT_ID + "\" column added to \"" +
                MessagesMigration.TABLE_NAME + "\" table");

        execute("ALTER TABLE " + ImSessionMigration.TABLE_NAME +
                " ADD " + DatabaseHelper.ImSessionColumns.OWNER_ID +
                " INTEGER(8) NOT NULL DEFAULT " + DatabaseHelper.DEFAULT_OWNER_ID + ";");
        Log.i(TAG, "\"" + DatabaseHelper.ImSessionColumns.OWNER_ID + "\" column added to \"" +
                ImSessionMigration.TABLE_NAME + "\" table");

        execute("ALTER TABLE " + ImSessionMigration.TABLE_NAME +
                " ADD " + DatabaseHelper.ImSessionColumns.OPPONENT_ID +
                " INTEGER(8) NOT NULL DEFAULT " + DatabaseHelper.DEFAULT_OWNER_ID + ";");
        Log.i(TAG, "\"" + DatabaseHelper.ImSessionColumns.OPPONENT_ID + "\" column added to \"" +
                ImSessionMigration.TABLE_NAME + "\" table");
    }

    /**
     * SQLiteOpenHelper runs onUpgrade and onDowngrade inside a transaction, so if one of these
     * statements throws, the earlier ones from the same run are rolled back.
     */
    @Override
    public void revert() {
        execute("ALTER TABLE " + MessagesMigration.TABLE_NAME +
                " DROP " + DatabaseHelper.MessageColumns.OWNER_ID + ";");
        Log.i(TAG, "\"" + DatabaseHelper.MessageColumns.OWNER_ID + "\" column removed from \"" +
                MessagesMigration.TABLE_NAME + "\" table");

        execute("ALTER TABLE " + MessagesMigration.TABLE_NAME +
                " DROP " + DatabaseHelper.MessageColumns.OPPONENT_ID + ";");
        Log.i(TAG, "\"" + DatabaseHelper.MessageColumns.OPPONENT_ID + "\" column removed from \"" +
                MessagesMigration.TABLE_NAME + "\" table");

        execute("ALTER TABLE " + ImSessionMigration.TABLE_NAME +
                " DROP " + DatabaseHelper.ImSessionColumns.OWNER_ID + ";");
        Log.i(TAG, "\"" + DatabaseHelper.ImSessionColumns.OWNER_ID + "\" column removed from \"" +
                ImSessionMigration.TABLE_NAME + "\" table");

        execute("ALTER TABLE " + ImSessionMigration.TABLE_NAME +
                " DROP " + DatabaseHelper.ImSessionColumns.OPPONENT_ID + ";");
        Log.i(TAG, "\"" + DatabaseHelper.ImSessionColumns.OPPONENT_ID + "\" column removed from \"" +
                ImSessionMigration.TABLE_NAME + "\" table");
    }

}
