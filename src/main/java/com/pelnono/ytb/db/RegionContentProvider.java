/*
 * Serves the single "ecs_region" table of the local city.db file through one content URI. Query,
 * insert, delete and update each match the URI first; an unknown URI does no database work. Each
 * call, query included, then sends a change notification for the URI. The open helper creates no
 * tables and does nothing on upgrade, so the table has to exist in the file already.
 */
package com.pelnono.ytb.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.Nullable;

public class RegionContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.pelnono.ytb.db.RegionContentProvider";
    /**
     * Read by the static block when the class loads, so the matcher keeps the name it had then.
     */
    public static String TABLE_ECS_REGION = "ecs_region";
    private RegionOpenHelper dbHelper;
    private final static int ECS_REGION = 0;
    /**
     * Maps the table URI to ECS_REGION; any other URI matches NO_MATCH and falls through every
     * switch.
     */
    private static UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        matcher.addURI(AUTHORITY, TABLE_ECS_REGION, ECS_REGION);
    }

    @Override
    public boolean onCreate() {

        // Database version 1 is passed to the helper; the file is only opened on the first
        // getWritableDatabase call.
        dbHelper = new RegionOpenHelper(getContext(), "city.db", null, 1);
        return false;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = null;
        // An unknown URI leaves c null, so the caller receives null.
        switch (matcher.match(uri)) {
            case ECS_REGION:
                c = db.query(TABLE_ECS_REGION, projection, selection, selectionArgs, null, null, sortOrder);
                break;
        }
        // Observers of the URI are notified even though a query changes nothing.
        getContext().getContentResolver().notifyChange(uri, null);
        return c;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (matcher.match(uri)) {
            case ECS_REGION:
                db.insert(TABLE_ECS_REGION, null, contentValues);
                break;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // Returns the URI it was given rather than one naming the new row, and does so even when
        // the insert fails.
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int result = 0;
        // Returns the number of rows deleted, or 0 for an unknown URI.
        switch (matcher.match(uri)) {
            case ECS_REGION:
                result = db.delete(TABLE_ECS_REGION, selection, selectionArgs);
                break;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int result = 0;
        // Returns the number of rows updated, or 0 for an unknown URI.
        switch (matcher.match(uri)) {
            case ECS_REGION:
                result = db.update(TABLE_ECS_REGION, contentValues, selection, selectionArgs);
                break;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

    /**
     * Inner class, so it keeps a reference to the provider; it only opens the named file at the
     * given version.
     */
    private class RegionOpenHelper extends SQLiteOpenHelper {

        public RegionOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        }
    }
}
