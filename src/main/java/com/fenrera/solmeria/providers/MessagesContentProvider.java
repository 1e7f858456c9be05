/*
 * Serves a single messages table from the DatabaseHelper database to other components through
 * content URIs. Two URI shapes are accepted: the whole collection, and one row addressed by a
 * numeric id. An id URI is turned into an _id condition that is ANDed with any selection the
 * caller passes. Every write notifies the content resolver, so cursors returned by query, which
 * watch CONTENT_URI, see the change.
 */
package com.fenrera.solmeria.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.AppConstants;
import com.fenrera.solmeria.service.database.DatabaseHelper;
import com.fenrera.solmeria.service.database.DefaultMigrations;

public class MessagesContentProvider extends ContentProvider {

    private static final String LOG_TAG = "CFApp:Provider:" + MessagesContentProvider.class.getSimpleName();

    static final String TABLE_NAME = "messages";

    static final String AUTHORITY = AppConstants.AUTHORITY;

    /**
     * Base URI for the collection. Single rows are addressed as CONTENT_URI/<id>, matching the
     * "/#" pattern below.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    static final String MIME_TYPE_DIR = "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + TABLE_NAME;

    static final String MIME_TYPE_ITEM = "vnd.android.cursor.item/vnd." + AUTHORITY + "." + TABLE_NAME;

    private interface UriCodes {
        int MESSAGES_CODE = 1;
        int MESSAGE_ID_CODE = 2;
    }
    
    private static final UriMatcher URI_MATCHER;
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAME, UriCodes.MESSAGES_CODE);
        // "#" matches only numeric segments, so any rowId later read from a MESSAGE_ID_CODE URI is
        // all digits when it is concatenated into SQL.
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAME + "/#", UriCodes.MESSAGE_ID_CODE);
    }

    private DatabaseHelper dbHelper;

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (URI_MATCHER.match(uri)) {
        case UriCodes.MESSAGES_CODE:
            if (TextUtils.isEmpty(sortOrder)) {
                // A collection query with no sort order is sorted by opponent in ascending order.
                sortOrder = "opponent ASC";
            }
            break;
        case UriCodes.MESSAGE_ID_CODE:
            String rowId = uri.getLastPathSegment();
            if (TextUtils.isEmpty(selection)) {
                selection = "_id = " + rowId;
            } else {
                // The caller's selection is parenthesised so its own OR terms stay grouped. For
                // example, "a=1 OR b=2" on row 7 becomes "(a=1 OR b=2) AND _id = 7".
                selection = "(" + selection + ") AND _id = " + rowId;
            }
            break;
        default:
            throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
        // Observers registered on CONTENT_URI also receive notifications for descendant URIs, so
        // the per-row URIs used in insert, update and delete still refresh this cursor.
        cursor.setNotificationUri(getContext().getContentResolver(),
                CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
        case UriCodes.MESSAGES_CODE:
            // Inserts are allowed only on the collection URI. The returned URI appends whatever
            // row id db.insert gave.
            rowId = db.insert(TABLE_NAME, null, values);
            Uri resultUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(resultUri, null);
            return resultUri;
        default:
            throw new IllegalArgumentException("Wrong URI: " + uri);
        }
    }

    @Override
    public int bulkInsert (Uri uri, ContentValues[] values){
        // The base implementation calls insert once per ContentValues entry, so each row is
        // checked and notified separately.
        return super.bulkInsert(uri, values);
    }
    
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        switch (URI_MATCHER.match(uri)) {
        case UriCodes.MESSAGES_CODE:
            // On the collection URI the caller's selection is used as is, and a null selection
            // updates every row.
            break;
        case UriCodes.MESSAGE_ID_CODE:
            String rowId = uri.getLastPathSegment();
            if (TextUtils.isEmpty(selection)) {
                selection = "_id = " + rowId;
            } else {
                selection = "(" + selection + ") AND _id = " + rowId;
            }
            break;
        default:
            throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int cnt = db.update(TABLE_NAME, values, selection, selectionArgs);
        // Notification goes out on the URI the caller used, whether or not any row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return cnt;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db;
        int cnt;
        switch (URI_MATCHER.match(uri)) {
        case UriCodes.MESSAGES_CODE:
            // As in update, a null selection on the collection URI deletes every row.
            break;
        case UriCodes.MESSAGE_ID_CODE:
            String rowId = uri.getLastPathSegment();
            if (TextUtils.isEmpty(selection)) {
                selection = "_id = " + rowId;
            } else {
                selection = "(" + selection + ") AND _id = " + rowId;
            }
            break;
        default:
            throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        db = dbHelper.getWritableDatabase();
        cnt = db.delete(TABLE_NAME, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return cnt;
    }

    @Override
    public String getType(Uri uri) {
        String result;
        switch (URI_MATCHER.match(uri)) {
        case UriCodes.MESSAGES_CODE:
            result = MessagesContentProvider.MIME_TYPE_DIR;
            break;
        case UriCodes.MESSAGE_ID_CODE:
            result = MessagesContentProvider.MIME_TYPE_ITEM;
            break;
        default:
            // Unmatched URIs give null and not an exception, unlike the other methods.
            result = null;
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        // The database name and version come from resources, and the helper is given
        // DefaultMigrations, so changing the version resource changes which migrations the helper
        // applies.
        dbHelper = new DatabaseHelper(getContext(), getContext().getString(R.string.database_name),
                getContext().getResources().getInteger(R.integer.database_version), new DefaultMigrations());
        return true;
    }
}
