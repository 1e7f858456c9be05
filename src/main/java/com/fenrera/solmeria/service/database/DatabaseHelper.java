/*
 * An SQLiteOpenHelper subclass that hands schema creation, upgrade and downgrade to a
 * DatabaseMigrations strategy, and publishes the table and column names that queries use. On a
 * fresh install it builds the base schema and then replays every upgrade up to the configured
 * version, so new and upgraded databases end up with the same schema through the same steps.
 */
package com.fenrera.solmeria.service.database;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Table names are taken from the migration classes so that these constants always match the
     * tables those classes create.
     */
    public static final  String TABLE_MESSAGES   = MessagesMigration.TABLE_NAME;
    public static final  String TABLE_IM_SESSION = ImSessionMigration.TABLE_NAME;

    public static final String DATABASE_UUID = "cdd2bd99-109e-4b4d-83eb-b53bf70c574c";

    /**
     * Default value of the owner_id and opponent_id columns that OwnerIdMigration adds, so rows
     * written without those columns get -2.
     */
    public static final long DEFAULT_OWNER_ID = -2;

    private final DatabaseMigrations migrations;
    /**
     * Kept because onCreate needs the target version and SQLiteOpenHelper does not pass it to that
     * callback.
     */
    private final int                version;

    /**
     * Column names for queries; STATE and EXTRA appear only after StateColumnMigration, and
     * OWNER_ID and OPPONENT_ID only after OwnerIdMigration.
     */
    public interface MessageColumns {
        String ID           = "_id";
        String OWNER_ID     = "owner_id";
        String NICK         = "nick";
        String OPPONENT_ID  = "opponent_id";
        String OPPONENT     = "opponent";
        String MESSAGE_TYPE = "message_type";
        String CONTENT_TYPE = "content_type";
        String CONTENT      = "content";
        String TIMESTAMP    = "timestamp";
        String STATE        = "state";
        String EXTRA        = "extra";
    }

    public interface ImSessionColumns {
        String ID             = "_id";
        String OWNER_ID       = "owner_id";
        String NICK           = "nick";
        String OPPONENT_ID    = "opponent_id";
        String OPPONENT       = "opponent";
        String DISPLAY_NAME   = "display_name";
        String CALL_STATE     = "call_state";
        String CALL_DIRECTION = "call_direction";
        String UNREAD_COUNT   = "unread_count";
    }

    public DatabaseHelper(@NonNull Context context,
                          @Nullable String databaseName,
                          int version,
                          @NonNull DatabaseMigrations migrations) {
        super(context, databaseName, null /* CursorFactory */, version);
        this.version = version;
        this.migrations = migrations;
    }

    /**
     * For a fresh database, builds the version-1 schema and then upgrades from 1. For example,
     * with version 4 it creates messages and then runs onUpgrade(1, 4), which applies steps 1 to
     * 3.
     */
    @Override
    public void onCreate(@NonNull SQLiteDatabase db) {
        migrations.onCreate(db);
        if (version > 1) {
            migrations.onUpgrade(db, 1, version);
        }
    }

    @Override
    public void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
        migrations.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * SQLiteOpenHelper calls this when the stored version is higher than the requested one; the
     * hook exists from Honeycomb onward.
     */
    @Override
    @TargetApi (Build.VERSION_CODES.HONEYCOMB)
    public void onDowngrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
        migrations.onDowngrade(db, oldVersion, newVersion);
    }

}
