/*
 * Builds a grid screen for one feed: onCreate lays out the RecyclerView with getSpanCount spans,
 * attaches the subclass's adapter, then queries the feed's rows into feedItems, which that adapter
 * reads. A ContentObserver on the items URI re-queries on each change, and a receiver turns
 * YouTubeService's starting and processed broadcasts into onLoadStarted and onLoadFinished. Loads
 * go through loadFeed, which starts YouTubeService with the feed URL and channel id; an empty feed
 * at creation starts the first. onDestroy undoes both registrations and closes the cursor.
 */
package com.mivorio.dev661623.app1074407;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

/**
 * A feed screen: a grid of the rows of its own feed in FeedDBHelper.items, kept up to date as
 * they change, and loaded by YouTubeService. Each screen supplies its values.
 */
public abstract class YouTubeActivityBase extends MivorioActivity
{
    protected RecyclerView recyclerView;
    /**
     * Package-visible so the adapter can read it; replaced by a fresh cursor on each re-query, and
     * null only before the first query in onCreate.
     */
    Cursor feedItems;
    private RecyclerView.Adapter adapter;
    private ContentObserver feedObserver;

    private final BroadcastReceiver loadReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Any action other than FEED_STARTING counts as finished; the filter lets only
            // FEED_PROCESSED through besides.
            if (YouTubeService.FEED_STARTING.equals(intent.getAction()))
                onLoadStarted();
            else
                onLoadFinished();
        }
    };

    // Sets the screen's layout, which holds the list (R.id.list) and the toolbar.
    protected abstract void setContentView();

    protected abstract RecyclerView.Adapter createAdapter();

    public abstract ItemBindingUtils getItemBindingUtils();

    protected abstract String getFeedUrl();

    protected abstract void onLoadStarted();

    protected abstract void onLoadFinished();

    protected abstract int getLayoutColumns();

    protected abstract int getLayoutMinSpans();

    protected abstract int getLayoutMaxSpansPortrait();

    protected abstract int getLayoutMaxSpansLandscape();

    protected abstract float getLayoutMinSpanSize();

    protected abstract float getLayoutMaxSpanSize();

    protected abstract boolean getLayoutMatchNaturalSpanSize();

    protected abstract int getLayoutStyle();

    protected abstract int getDecorationType();

    protected abstract float getDecorationSize();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView();
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
        // Other decoration types add no decoration here.
        if (getDecorationType() == 1)
        {
            // type 1: a space of getDecorationSize() dp around each item
            final int space = DensityUtils.dpToPx(this, getDecorationSize());
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
            {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
                {
                    // Every side of every item gets the space, so neighbours sit two spaces apart:
                    // 4 dp at density 2.0 gives 8 px per side and 16 px between items.
                    outRect.set(space, space, space, space);
                }
            });
        }
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        // new Handler() takes the looper of onCreate's thread, the main one, so onChange
        // re-queries and notifies the adapter on the UI thread.
        feedObserver = new ContentObserver(new Handler())
        {
            @Override
            public void onChange(boolean selfChange)
            {
                showFeedItems();
            }
        };
        // true also matches URIs below the items URI.
        getContentResolver().registerContentObserver(FeedDBHelper.items.contentUri, true, feedObserver);
        IntentFilter filter = new IntentFilter(YouTubeService.FEED_STARTING);
        filter.addAction(YouTubeService.FEED_PROCESSED);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Not exported: broadcasts from other apps don't reach this receiver.
        registerReceiver(loadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // The adapter must exist before this call, since showFeedItems notifies it.
        showFeedItems();
        // A feed with no stored rows starts a load of the first page, without pruning.
        if (feedItems.getCount() == 0)
            loadFeed(false, false);
    }

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(loadReceiver);
        getContentResolver().unregisterContentObserver(feedObserver);
        // Closed after the observer is unregistered, so no onChange can swap in a new cursor
        // afterwards.
        feedItems.close();
        super.onDestroy();
    }

    // As many spans of getLayoutMinSpanSize() dp as the width holds, at least getLayoutColumns(),
    // within the bounds of the orientation.
    int getSpanCount()
    {
        Configuration config = getResources().getConfiguration();
        int maxSpans = config.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? getLayoutMaxSpansLandscape() : getLayoutMaxSpansPortrait();
        // Example: portrait, 411 dp wide, min span size 150 gives fit 2; with columns 1, min spans
        // 1 and max portrait 3 the result is max(1, min(3, max(1, 2))) = 2.
        int fit = (int) (config.screenWidthDp / getLayoutMinSpanSize());
        return Math.max(getLayoutMinSpans(), Math.min(maxSpans, Math.max(getLayoutColumns(), fit)));
    }

    // Each feed keeps its rows under a channel id of its own, taken from its URL.
    long getChannelId()
    {
        // String.hashCode is fixed by the Java spec, so the id stays the same across runs; it can
        // be negative and is widened to long.
        return getFeedUrl().hashCode();
    }

    private void showFeedItems()
    {
        // The old cursor stays open until the adapter has been told of the new one, so it is never
        // read after closing.
        Cursor old = feedItems;
        // Only rows of this screen's channel id, newest published_at first.
        feedItems = getContentResolver().query(FeedDBHelper.items.contentUri, null, "channel_id = ?",
                new String[] {String.valueOf(getChannelId())}, FeedDBHelper.items.PUBLISHED_AT + " DESC");
        // Item count and rows both change here, so the whole list is rebound.
        adapter.notifyDataSetChanged();
        if (old != null)
            old.close();
    }

    protected void loadFeed(boolean nextPage, boolean removeItemsNotInFeed)
    {
        // The extras carry the URL, channel id and the two flags to YouTubeService, which loads
        // into the rows of this channel id.
        Intent intent = new Intent(this, YouTubeService.class);
        intent.putExtra("URL", getFeedUrl());
        intent.putExtra("CHANNEL_ID", getChannelId());
        intent.putExtra("NEXT_PAGE", nextPage);
        intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", removeItemsNotInFeed);
        startService(intent);
    }

    // Loads the first page again and drops the rows that left the feed.
    protected void refresh()
    {
        loadFeed(false, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the refresh item is handled here; Up and every other item go to MivorioActivity.
        if (item.getItemId() != R.id.refresh)
            return super.onOptionsItemSelected(item);
        refresh();
        return true;
    }
}
