/*
 * Configures one YouTube list screen on top of YouTubeActivityBase. It takes the feed URL and the
 * title from string resources and supplies a 16:9 adapter and fixed grid values. It also connects
 * two refresh gestures: a pull at the top calls refresh(), and a pull at the bottom calls
 * loadFeed(true, true). The overridden onLoadStarted and onLoadFinished hooks control the two
 * spinners.
 */
package com.mivorio.dev661623.app1074407;

import android.os.Bundle;
import android.support.v4.widget.BottomSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Youtube188115 extends YouTubeActivityBase
{
    /**
     * Static, so all instances of this screen share one checker; only isParentReachable uses it.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    
	/**
	 * Created on first use by getItemBindingUtils and then kept for every instance of this class.
	 */
	private static DefaultItemBindingUtils itemBindingUtils = null;
    /**
     * Either container may be missing from the layout, so every use checks for null.
     */
    private SwipeRefreshLayout swipeRefresh;
    private BottomSwipeRefreshLayout bottomSwipeRefresh;

    @Override
    protected final String getFeedUrl()
    {
        return getString(R.string.Youtube188115_youtube_feed_url);
    }

    @Override
    protected final void onLoadStarted()
    {
        // Only the top spinner is switched on here; the bottom one is driven by its own gesture.
        if (this.swipeRefresh != null)
            this.swipeRefresh.setRefreshing(true);
    }

    @Override
    protected final void onLoadFinished() {
        // The top spinner stops at once, while the bottom one stops after the delay below.
        if (this.swipeRefresh != null)
            this.swipeRefresh.setRefreshing(false);

        // Only while the bottom container is refreshing: after 350 ms its spinner stops and the
        // list scrolls on by 64 dp, e.g. 128 px at density 2.
        if (this.bottomSwipeRefresh != null && this.bottomSwipeRefresh.refreshing && this.recyclerView != null) {
            this.recyclerView.postDelayed(new Runnable() {
                @Override
                public final void run() {
					bottomSwipeRefresh.setRefreshing(false);
					recyclerView.smoothScrollBy(0, DensityUtils.dpToPx(Youtube188115.this, 64.0F));
                }
            }, 350L);
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new AspectRatioAdapter(this, "16:9");
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Youtube188115_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "YouTube";
    }

    @Override
    protected int getDecorationType()
    {
        return 1;
    }

    @Override
    protected float getDecorationSize()
    {
        return 4.0F;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }
	
	@Override
	public ItemBindingUtils getItemBindingUtils() {
		// The first call creates the shared instance; later calls from any instance of this screen
		// return the same object.
		if (itemBindingUtils == null)
			itemBindingUtils = new DefaultItemBindingUtils();
		return itemBindingUtils;
	}

    /**
     * Grid values: 4 columns, a minimum span size of 180, at least 4 spans, and at most 5 spans in
     * landscape or 4 in portrait.
     */
    @Override
    protected int getLayoutColumns()
    {
        return 4;
    }

    @Override
    protected float getLayoutMinSpanSize()
    {
        return 180.0F;
    }

    @Override
    protected int getLayoutStyle()
    {
        return 0;
    }

    @Override
    protected int getLayoutMinSpans()
    {
        return 4;
    }

    @Override
    protected int getLayoutMaxSpansLandscape()
    {
        return 5;
    }

    @Override
    protected int getLayoutMaxSpansPortrait()
    {
        return 4;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() { return true; }

    @Override
    protected float getLayoutMaxSpanSize()
    {
		return 0.0F;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The possible parent screens come from a string-array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.check(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // The lookups below run after super.onCreate. They return null if no view with that id is
        // present, and the null checks allow for that.
        super.onCreate(bundle);
        setToolbarTitle(R.string.Youtube188115_activity_title);
		
        swipeRefresh = findViewById(R.id.swipe_container);
        if (swipeRefresh != null)
        {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public final void onRefresh()
                {
                    // A top pull reloads the whole feed through the base class.
                    refresh();
                }
            });
        }
		
		bottomSwipeRefresh = findViewById(R.id.bottom_swipe_container);
        if (bottomSwipeRefresh != null)
        {
            bottomSwipeRefresh.setOnBottomRefreshListener(new BottomSwipeRefreshLayout.OnBottomRefreshListener() {
                @Override
                public final void onBottomRefresh() {
                    // A bottom pull calls loadFeed with both flags true. When the load ends,
                    // onLoadFinished stops this spinner and scrolls the list.
                    loadFeed(true, true);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.youtube_list_options_menu, menu);
        // The screen's own items are added before the base class handles the menu, and the base
        // class's return value decides whether the menu shows.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle)
    {
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void setContentView()
    {
        // Sets the youtube_main layout; onCreate looks up the two swipe containers in it by id.
        setContentView(R.layout.youtube_main);
    }
}
