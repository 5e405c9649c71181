/*
 * Runs each query, insert, update and delete on the items table whatever URI is passed, so only
 * the selection and its arguments decide the rows touched. The database opens through FeedDBHelper
 * on first use. Writes go through changed, which notifies observers of the table URI only when
 * rows were affected.
 */
package com.mivorio.dev661623.app1074407;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

// Serves the items table of FeedDBHelper at FeedDBHelper.items.contentUri, and tells its
// observers of each change.
public class FeedProvider extends ContentProvider
{
    private FeedDBHelper helper;

    @Override
    public boolean onCreate()
    {
        helper = new FeedDBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        Cursor cursor = helper.getReadableDatabase().query(
                FeedDBHelper.items.TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor on the table URI, so a notifyChange from changed marks it as
        // changed for anyone observing it.
        cursor.setNotificationUri(getContext().getContentResolver(), FeedDBHelper.items.contentUri);
        return cursor;
    }

    @Override
    public String getType(Uri uri)
    {
        return "vnd.android.cursor.dir/vnd." + FeedDBHelper.AUTHORITY + ".item";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        long id = helper.getWritableDatabase().insert(FeedDBHelper.items.TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure, such as a repeated channel and video pair,
        // so that counts as no change and null is returned.
        changed(id > 0 ? 1 : 0);
        return id > 0 ? ContentUris.withAppendedId(FeedDBHelper.items.contentUri, id) : null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return changed(helper.getWritableDatabase().update(FeedDBHelper.items.TABLE, values, selection, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return changed(helper.getWritableDatabase().delete(FeedDBHelper.items.TABLE, selection, selectionArgs));
    }

    private int changed(int rows)
    {
        // With zero rows there is nothing to re-read, so observers such as the screens'
        // ContentObserver are not woken.
        if (rows > 0)
            getContext().getContentResolver().notifyChange(FeedDBHelper.items.contentUri, null);
        return rows;
    }
}
