package com.fenrera.solmeria.service.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

/**
 * Strategy that DatabaseHelper calls to create, upgrade and downgrade the schema, receiving
 * versions exactly as SQLiteOpenHelper passes them.
 */
public interface DatabaseMigrations {

    void onCreate(@NonNull SQLiteDatabase database);

    void onUpgrade(@NonNull SQLiteDatabase database, int oldVersion, int newVersion);

    void onDowngrade(@NonNull SQLiteDatabase database, int oldVersion, int newVersion);

}
