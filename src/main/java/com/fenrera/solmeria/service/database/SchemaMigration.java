/*
 * Base for one reversible schema step bound to an open database: apply moves the schema up one
 * version and revert undoes it. Subclasses run their SQL through execute.
 */
package com.fenrera.solmeria.service.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

public abstract class SchemaMigration {

    /**
     * The connection this step's SQL runs on, supplied by DefaultMigrations on each call.
     */
    protected final SQLiteDatabase database;

    public SchemaMigration(@NonNull SQLiteDatabase database) {
        this.database = database;
    }

    public abstract void apply();

    public abstract void revert();

    protected void execute(@NonNull String query) {
        database.execSQL(query);
    }

}
