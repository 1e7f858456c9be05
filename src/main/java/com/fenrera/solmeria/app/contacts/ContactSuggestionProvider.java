/*
 * Serves as a content provider whose queries always return an empty two-column cursor and whose
 * writes are all refused. delete, insert and update throw UnsupportedOperationException, and
 * getType answers with an empty string. onCreate reports success, so the provider counts as loaded
 * even though it keeps no data.
 */
package com.fenrera.solmeria.app.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

public class ContactSuggestionProvider extends ContentProvider {
    private static final String TAG = "CFApp:ContentPrv:ContactSuggestionsPrv";

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not implemented: com.fenrera.solmeria.app.contacts.ContactSuggestionProvider::delete");
    }

    @Override
    public String getType(Uri uri) {
        Log.i(TAG, "getType");
        // Every uri gets the same empty MIME type string; no uri is told apart from another.
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not implemented: com.fenrera.solmeria.app.contacts.ContactSuggestionProvider::insert");
    }

    @Override
    public boolean onCreate() {
        getContext();
        Log.i(TAG, "onCreate");
        // Returning true tells Android the provider started; no state is set up here that later
        // calls depend on.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.i(TAG, "query");

        // always an empty result
        MatrixCursor dummyResponse = new MatrixCursor(new String[]{"c1", "c2"});
        // The cursor has columns c1 and c2 but no rows, so getCount() is zero whatever uri,
        // projection, selection or sort order the caller passed.
        return dummyResponse;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not implemented: com.fenrera.solmeria.app.contacts.ContactSuggestionProvider::update");
    }
}
