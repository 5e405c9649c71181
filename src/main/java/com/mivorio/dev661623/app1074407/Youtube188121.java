/*
 * Activity that lists the entries of a feed whose address comes from a string resource, with
 * pull-to-refresh at the top and a second pull handler at the bottom. The many getters supply
 * fixed layout, decoration, adapter and analytics values to the base activity. onCreate finds the
 * two swipe containers and attaches their listeners, and onLoadStarted and onLoadFinished switch
 * their progress indicators around each load.
 */
package com.mivorio.dev661623.app1074407;

import android.os.Bundle;
import android.support.v4.widget.BottomSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

@SuppressWarnings("WeakerAccess")
public class Youtube188121 extends YouTubeActivityBase
{
    /**
     * Static, so one checker serves every instance of this activity.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    /**
     * Looked up in onCreate and may stay null when the layout has no such view; each use checks
     * for null.
     */
    private SwipeRefreshLayout swipeContainer;
    private BottomSwipeRefreshLayout bottomSwipeContainer;

    @Override
    protected int getLayoutStyle()
    {
        return 0;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected int getLayoutColumns()
    {
        return 4;
    }

    @Override
    protected float getLayoutMinSpanSize()
    {
        return 180.0f;
    }

    @Override
    protected int getLayoutMinSpans()
    {
        return 4;
    }

    @Override
    protected int getLayoutMaxSpansPortrait()
    {
        return 4;
    }

    @Override
    protected int getLayoutMaxSpansLandscape()
    {
        return 5;
    }

    @Override
    protected float getLayoutMaxSpanSize()
    {
        return 0;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize()
    {
        return true;
    }

    @Override
    protected int getDecorationType()
    {
        return 1;
    }

    @Override
    protected float getDecorationSize()
    {
        return 4;
    }


    /**
     * Static and created on first request, so all instances of this activity share one binding
     * helper.
     */
    private static DefaultItemBindingUtils itemBindingUtils;

    @Override
    public ItemBindingUtils getItemBindingUtils()
    {
        if (itemBindingUtils == null)
        {
            itemBindingUtils = new DefaultItemBindingUtils();
        }

        return itemBindingUtils;
    }
    @Override
    protected RecyclerView.Adapter createAdapter()
    {
        return new AspectRatioAdapter(this, "16:9");
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Youtube188121_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "YouTube";
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // Reads the list of class names from the array resource on every call.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.youtube_main);
    }

    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared checker, passing this activity and the fixed "material"
        // argument.
        return parentChecker.check(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Youtube188121_youtube_feed_url);
    }

    /**
     * The top indicator always stops. The bottom one stops only while refreshing and the list exists.
     */
    @Override
    protected final void onLoadFinished()
    {
        if (swipeContainer != null)
        {
            swipeContainer.setRefreshing(false);
        }

        if (bottomSwipeContainer != null && bottomSwipeContainer.refreshing && recyclerView != null)
        {
            // After 350 ms the bottom indicator is turned off and the list scrolls down by 64 dp,
            // converted to pixels for the screen density of the enclosing activity.
            recyclerView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    bottomSwipeContainer.setRefreshing(false);
                    recyclerView.smoothScrollBy(0, DensityUtils.dpToPx(Youtube188121.this, 64.0f));
                }
            }, 350);
        }
    }

    @Override
    protected final void onLoadStarted()
    {
        // Only the top indicator is switched on here; the bottom one is not touched.
        if (swipeContainer != null)
        {
            swipeContainer.setRefreshing(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Runs before the view lookups below, which return null when the current layout lacks
        // those ids.
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Youtube188121_activity_title);

        // Lookup the swipe container view
        swipeContainer = findViewById(R.id.swipe_container);
        // Setup refresh listener which triggers new data loading
        if (swipeContainer != null)
        {
            // A pull at the top calls refresh(); this indicator is cleared in onLoadFinished.
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    refresh();
                }
            });
        }

        // Lookup the bottom swipe container view
        bottomSwipeContainer = findViewById(R.id.bottom_swipe_container);
        // Setup refresh listener which triggers new data loading
        if (bottomSwipeContainer != null)
        {
            // A pull at the bottom calls loadFeed(true, true); its indicator is cleared only by
            // the delayed step in onLoadFinished.
            bottomSwipeContainer.setOnBottomRefreshListener(new BottomSwipeRefreshLayout.OnBottomRefreshListener()
            {
                @Override
                public void onBottomRefresh()
                {
                    loadFeed(true, true);
                }
            });
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // This and the two overrides that follow only delegate to the base class.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates this activity's options menu, then returns whatever the base class decides
        // about showing it.
        getMenuInflater().inflate(R.menu.youtube_list_options_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }
}
