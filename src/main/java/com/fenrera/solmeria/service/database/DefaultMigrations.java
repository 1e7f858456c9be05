/*
 * Runs the schema steps as an ordered list in which the entry at index i moves the schema from
 * version i to version i+1. Upgrades apply the entries from oldVersion up to newVersion-1, and
 * downgrades revert them in reverse. onCreate applies only the base messages step, and
 * DatabaseHelper then replays the rest through onUpgrade.
 */
package com.fenrera.solmeria.service.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

public class DefaultMigrations implements DatabaseMigrations {

    @Override
    public void onCreate(@NonNull SQLiteDatabase database) {
        new MessagesMigration(database).apply();
    }

    @Override
    public void onUpgrade(@NonNull SQLiteDatabase database, int oldVersion, int newVersion) {
        // Order matters: index 0 creates messages, 1 creates imsession, 2 adds state and extra, 3
        // adds the owner and opponent id columns. A version above 4 indexes past the end of the
        // array and throws.
        SchemaMigration[] migrations = new SchemaMigration[]{
                new MessagesMigration(database),
                new ImSessionMigration(database),
                new StateColumnMigration(database),
                new OwnerIdMigration(database)
        };
        // For example, an upgrade from 2 to 4 applies index 2 (StateColumnMigration) and then
        // index 3 (OwnerIdMigration).
        for (int i=oldVersion; i < newVersion; i++) {
            migrations[i].apply();
        }
    }

    @Override
    public void onDowngrade(@NonNull SQLiteDatabase database, int oldVersion, int newVersion) {
        SchemaMigration[] migrations = new SchemaMigration[]{
                new MessagesMigration(database),
                new ImSessionMigration(database),
                new StateColumnMigration(database),
                new OwnerIdMigration(database)
        };
        // For example, a downgrade from 4 to 2 reverts index 3 and then index 2, undoing steps
        // newest first.
        for (int i=oldVersion-1; i >= newVersion; i--) {
            migrations[i].revert();
        }
    }

}
