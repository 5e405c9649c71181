/*
 * Creates and opens the feed.db SQLite database with its single items table; the nested items
 * class gathers the table's column names and content URI for the provider, loader and screens.
 */
package com.mivorio.dev661623.app1074407;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class FeedDBHelper extends SQLiteOpenHelper
{
    public static final String AUTHORITY = "com.mivorio.dev661623.app1074407.feed";

    // One row per video and channel; FeedProvider serves it at contentUri.
    public static final class items
    {
        public static final String TABLE = "items";
        public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
        public static final String CHANNEL_ID = "channel_id";
        public static final String VIDEO_ID = "video_id";
        public static final String TITLE = "title";
        public static final String THUMBNAIL_URL = "thumbnail_url";
        public static final String PUBLISHED_AT = "published_at";
        public static final String LAST_UPDATE = "last_update";
    }

    public FeedDBHelper(Context context)
    {
        super(context, "feed.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The UNIQUE pair keeps each video once per channel; the loader relies on it by updating
        // on that pair before it inserts.
        db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " channel_id INTEGER NOT NULL, video_id TEXT NOT NULL, title TEXT,"
                + " thumbnail_url TEXT, published_at TEXT, last_update TEXT,"
                + " UNIQUE (channel_id, video_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any version change drops every stored row; rows return only when the feeds are loaded
        // again.
        db.execSQL("DROP TABLE IF EXISTS items");
        onCreate(db);
    }
}
