/*
 * Robolectric tests of the home list and the feed screens it opens. setUp serves a fresh copy of
 * the data file, and open taps a home row, builds the started activity, runs its queued service
 * loads and idles the main looper. rowTitle binds a spare view holder to read a title without a
 * layout pass, and videoIds walks the screen's feed cursor. drag replays a synthetic vertical
 * swipe on the refresh layouts. The tests check titles, analytics log lines, thumbnail ratio, grid
 * spans, menu refresh, pull-to-refresh at the top and next-page loading at the bottom.
 */
package com.mivorio.dev661623.app1074407;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.BottomSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FeedScreenTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception
    {
        // Each test starts from an unedited data file, so edits made through StandInData.replace
        // in one test never reach the next.
        StandInData.serve();
    }

    private static void idle(long millis)
    {
        // Advances the paused main looper's clock by this much, running posted runnables and
        // animation frames that fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static YouTubeActivityBase open(Activity000 home, int position) throws Exception
    {
        shadowOf(home.getListView()).performItemClick(position);
        YouTubeActivityBase screen = (YouTubeActivityBase) Host.openStartedActivity(home);
        Host.runStartedServices();
        idle(100);
        return screen;
    }

    private static String rowTitle(RecyclerView rows, int position)
    {
        // View type 0 is used for every position, so this reads titles correctly only while those
        // rows share one layout.
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.title)).getText().toString();
    }

    private static List<String> videoIds(YouTubeActivityBase screen)
    {
        List<String> ids = new ArrayList<>();
        // Moves the screen's own cursor, leaving it positioned after the last row when the loop
        // ends.
        for (screen.feedItems.moveToFirst(); !screen.feedItems.isAfterLast(); screen.feedItems.moveToNext())
            ids.add(screen.feedItems.getString(screen.feedItems.getColumnIndexOrThrow("video_id")));
        return ids;
    }

    private static void drag(View view, float fromY, float toY)
    {
        // All events share one down time; the ten moves step evenly 10 ms apart, e.g. from 100 to
        // 250 they land at 115, 130, and so on up to 250, before the up at 120 ms.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, toY, 0));
        // A full second lets the spinner and scroll animations started by the gesture run to their
        // end.
        idle(1000);
    }

    @Test
    public void homeOpensEachScreenWithItsOwnFeedAndUpReturns() throws Exception
    {
        Activity000 home = Robolectric.buildActivity(Activity000.class).setup().get();
        ListAdapter titles = home.getListAdapter();
        // The home list must hold exactly twelve screens, each opened in turn from the same home
        // activity.
        assertEquals(12, titles.getCount());
        for (int i = 0; i < 12; i++)
        {
            YouTubeActivityBase screen = open(home, i);
            String title = titles.getItem(i).toString();
            assertEquals(title, screen.getActionBar().getTitle().toString());
            assertTrue((screen.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            // Opening a screen must log a screen view with its title under the Analytics tag.
            String view = "screen view: " + title + " (YouTube)";
            assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.equals(view)));
            RecyclerView rows = screen.recyclerView;
            assertTrue(rows.getAdapter().getItemCount() > 0);
            // Only the part of the screen title before its first colon must start the first row's
            // title; a title without a colon is compared whole.
            assertTrue(rowTitle(rows, 0).startsWith(title.split(":")[0]));
            View thumbnail = rows.getChildAt(0).findViewById(R.id.thumbnail);
            // Thumbnails keep a 16:9 shape: a view 320 px wide must be round(320 * 9 / 16) = 180
            // px high.
            assertEquals(Math.round(thumbnail.getWidth() * 9 / 16f), thumbnail.getHeight());
            // The default test configuration gives four grid columns; the landscape test below
            // expects five at 900 dp wide.
            assertEquals(4, ((GridLayoutManager) rows.getLayoutManager()).getSpanCount());

            // Up must start Activity000 and finish this screen, so the next iteration taps again
            // from the same home.
            shadowOf(screen).clickMenuItem(android.R.id.home);
            assertEquals(Activity000.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    @Config(qualifiers = "w900dp-h500dp-land")
    public void landscapeGridTakesUpToFiveSpans()
    {
        RecyclerView rows = Robolectric.buildActivity(Youtube188112.class).setup().get().recyclerView;
        assertEquals(5, ((GridLayoutManager) rows.getLayoutManager()).getSpanCount());
    }

    @Test
    public void menuRefreshReloadsTheFirstPage() throws Exception
    {
        YouTubeActivityBase screen = open(Robolectric.buildActivity(Activity000.class).setup().get(), 0);
        // On the first screen a036 is the newest video; after renaming it in the data file, a menu
        // refresh must show the new id first while keeping the first page at 24 rows.
        assertEquals("a036", videoIds(screen).get(0));
        StandInData.replace("video\ta036", "video\tz036");
        shadowOf(screen).clickMenuItem(R.id.refresh);
        Host.runStartedServices();
        assertEquals("z036", videoIds(screen).get(0));
        assertEquals(24, videoIds(screen).size());
    }

    @Test
    public void pullingDownRefreshesOnlyAtTheTop() throws Exception
    {
        YouTubeActivityBase screen = open(Robolectric.buildActivity(Activity000.class).setup().get(), 0);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_container);
        // Scrolled 300 px away from the top, a downward drag must not start a refresh.
        screen.recyclerView.scrollBy(0, 300);
        idle(100);
        drag(swipe, 100, 250);
        assertFalse(swipe.isRefreshing());

        screen.recyclerView.scrollToPosition(0);
        idle(100);
        drag(swipe, 100, 400);
        assertTrue(swipe.isRefreshing());
        // A device ends the spinner's view animation in a draw pass, which Robolectric doesn't run.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(swipe.getChildAt(1)); // the spinner, after the list
        // The refresh only queues the service start; peeking leaves it queued for
        // runStartedServices below.
        Intent load = shadowOf(app).peekNextStartedService();
        // A pull refresh reloads the first page rather than the next one and asks the service to
        // drop items no longer in the feed.
        assertFalse(load.getBooleanExtra("NEXT_PAGE", true));
        assertTrue(load.getBooleanExtra("REMOVE_ITEMS_NOT_IN_FEED", false));
        Host.runStartedServices();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void pullingUpAtTheEndLoadsTheNextPage() throws Exception
    {
        YouTubeActivityBase screen = open(Robolectric.buildActivity(Activity000.class).setup().get(), 0);
        BottomSwipeRefreshLayout bottom = screen.findViewById(R.id.bottom_swipe_container);
        RecyclerView rows = screen.recyclerView;
        // With the list at its top, pulling up on the bottom layout must queue no load.
        drag(bottom, 300, 100);
        assertNull(shadowOf(app).peekNextStartedService());

        // Position 23 is the last of the first 24 rows; pulling up there queues a next-page load
        // that brings the count to 36.
        rows.scrollToPosition(23);
        idle(100);
        drag(bottom, 300, 100);
        assertTrue(bottom.refreshing);
        assertTrue(shadowOf(app).peekNextStartedService().getBooleanExtra("NEXT_PAGE", false));
        Host.runStartedServices();
        assertEquals(36, rows.getAdapter().getItemCount());
        // Once the bottom spinner hides, the list must have scrolled 64 dp further than it was
        // right after the load.
        int offset = rows.computeVerticalScrollOffset();
        idle(1000);
        assertFalse(bottom.refreshing);
        assertEquals(offset + DensityUtils.dpToPx(screen, 64), rows.computeVerticalScrollOffset());

        rows.scrollToPosition(35); // a next page after the last one adds nothing
        idle(100);
        drag(bottom, 300, 100);
        Host.runStartedServices();
        assertEquals(36, rows.getAdapter().getItemCount());
    }
}
