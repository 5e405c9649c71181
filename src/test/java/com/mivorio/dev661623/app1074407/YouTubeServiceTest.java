/*
 * Robolectric tests of YouTubeService against the local API server. setUp serves fresh data and
 * records the action of every FEED_STARTING and FEED_PROCESSED broadcast. load sends one service
 * intent carrying the request URL, channel id and paging flags, then runs it at once. videos reads
 * a channel's stored video ids from the feed content provider, newest first. The tests cover the
 * three request types, paging to the last page, dropping videos that left the feed on a fresh
 * first page, and the toast shown for each kind of failure.
 */
package com.mivorio.dev661623.app1074407;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YouTubeServiceTest
{
    /**
     * Request strings below are appended to this base, naming the API path and query as the
     * service would receive them.
     */
    static final String API = "http://localhost:" + Host.PORT + "/youtube/v3/";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception
    {
        StandInData.serve();
        IntentFilter filter = new IntentFilter(YouTubeService.FEED_STARTING);
        filter.addAction(YouTubeService.FEED_PROCESSED);
        // An intent that carries CATEGORY_DEFAULT matches a filter only if the filter lists that
        // category too.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        app.registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                broadcasts.add(intent.getAction());
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void load(String request, long channelId, boolean nextPage, boolean removeItemsNotInFeed) throws Exception
    {
        app.startService(new Intent(app, YouTubeService.class)
                .putExtra("URL", API + request)
                .putExtra("CHANNEL_ID", channelId)
                .putExtra("NEXT_PAGE", nextPage)
                .putExtra("REMOVE_ITEMS_NOT_IN_FEED", removeItemsNotInFeed));
        // startService only queues the intent; running it here makes each load finish before the
        // next statement.
        Host.runStartedServices();
    }

    private List<String> videos(long channelId)
    {
        List<String> videos = new ArrayList<>();
        // Rows come back newest first, so the expected lists give ids in descending publish order.
        try (Cursor cursor = app.getContentResolver().query(FeedDBHelper.items.contentUri, null, "channel_id = ?",
                new String[] {String.valueOf(channelId)}, "published_at DESC"))
        {
            while (cursor.moveToNext())
                videos.add(cursor.getString(cursor.getColumnIndexOrThrow("video_id")));
        }
        return videos;
    }

    @Test
    public void eachRequestTypeLoadsItsVideosForTheChannel() throws Exception
    {
        // Each request is stored under its own channel id, 1 to 3, so each assertion below reads
        // one channel's rows.
        load("channels?part=contentDetails&id=UC_alpha&maxResults=3", 1, false, false);
        load("playlistItems?part=snippet&playlistId=PL_bravo_best&maxResults=3", 2, false, false);
        load("search?part=snippet&type=video&channelId=UC_delta&q=tour&maxResults=3", 3, false, false);

        assertEquals(List.of("a036", "a035", "a034"), videos(1));
        assertEquals(List.of("b036", "b033", "b030"), videos(2));
        assertEquals(List.of("d034", "d028", "d022"), videos(3));
        // Each load broadcasts starting then processed, so three loads give six actions.
        assertEquals(List.of(YouTubeService.FEED_STARTING, YouTubeService.FEED_PROCESSED), broadcasts.subList(0, 2));
        assertEquals(6, broadcasts.size());
        // A successful load records a refresh date in shared preferences under the channel id,
        // here "3".
        assertNotNull(app.getSharedPreferences("com.mivorio.dev661623.app1074407.YouTubeRefreshDates", 0).getString("3", null));
    }

    @Test
    public void nextPagesAddVideosUntilTheLastPage() throws Exception
    {
        String tours = "search?part=snippet&type=video&channelId=UC_delta&q=tour&maxResults=4";
        // At four per page the first load stores four videos and the next page the remaining two;
        // a further next-page load finds none and the count stays at six.
        load(tours, 3, false, false);
        load(tours, 3, true, true);
        assertEquals(List.of("d034", "d028", "d022", "d016", "d010", "d004"), videos(3));
        load(tours, 3, true, true);
        assertEquals(6, videos(3).size());
    }

    @Test
    public void aFreshFirstPageDropsVideosThatLeftTheFeed() throws Exception
    {
        String best = "playlistItems?part=snippet&playlistId=PL_alpha_best&maxResults=3";
        load(best, 1, false, true);
        // Takes a033 out of the playlist's line in the data file, so later loads see a036 followed
        // directly by a030.
        StandInData.replace("a036 a033 ", "a036 ");

        load(best, 1, true, true); // a next page keeps them
        assertEquals(List.of("a036", "a033", "a030", "a024", "a021", "a018"), videos(1));
        // A fresh first page with removal keeps only that page: a033 has left the feed, and a024,
        // a021 and a018, fetched earlier as a next page, are dropped because they are not on it.
        load(best, 1, false, true);
        assertEquals(List.of("a036", "a030", "a027"), videos(1));
        load("playlistItems?part=snippet&playlistId=PL_none", 1, false, true); // a failed refresh drops nothing
        assertEquals(List.of("a036", "a030", "a027"), videos(1));
    }

    @Test
    public void failuresAreToasted() throws Exception
    {
        // A videos request is none of the channels, playlistItems or search types the service
        // handles.
        load("videos?id=a001", 1, false, false);
        assertEquals("Unknown feed request type", ShadowToast.getTextOfLatestToast());
        load("playlistItems?part=snippet&playlistId=PL_none", 1, false, false);
        assertEquals("The feed could not be loaded (HTTP 404)", ShadowToast.getTextOfLatestToast());
        // An unknown channel gets a reply with an empty items list, which the service reports as
        // unreadable.
        load("channels?part=contentDetails&id=UC_none", 1, false, false);
        assertEquals("The feed could not be read", ShadowToast.getTextOfLatestToast());

        // With no active network the load fails with its own toast and still ends with a processed
        // broadcast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        load("playlistItems?part=snippet&playlistId=UU_alpha", 1, false, false);
        assertEquals("No data connection", ShadowToast.getTextOfLatestToast());
        assertEquals(YouTubeService.FEED_PROCESSED, broadcasts.get(broadcasts.size() - 1));
    }
}
