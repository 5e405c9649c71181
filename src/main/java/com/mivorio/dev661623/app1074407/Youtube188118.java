/*
 * Sets up one feed list screen atop YouTubeActivityBase: it provides a feed URL and title from
 * string resources, a 16:9 adapter, grid sizing numbers and a toolbar. onCreate finds two optional
 * swipe containers. A top pull calls refresh(), while a bottom pull calls loadFeed(true, true).
 * The onLoadStarted and onLoadFinished hooks turn the corresponding spinners on and off. The
 * binding helper and the parent checker live in static fields, so every instance of this class
 * shares one of each.
 */
package com.mivorio.dev661623.app1074407;

import android.os.Bundle;
import android.support.v4.widget.BottomSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Youtube188118 extends YouTubeActivityBase {


    /**
     * getItemBindingUtils creates this lazily on first use and returns the same object afterwards.
     * It is static, so it is shared by instances of this class only; each sibling class holds its
     * own.
     */
    private static DefaultItemBindingUtils itemBindingUtils;

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        if(itemBindingUtils == null) {
            itemBindingUtils = new DefaultItemBindingUtils();
        }
        return itemBindingUtils;
    }


    /*
    *  SwipeRefreshLayout methods
    */
    private SwipeRefreshLayout swipeRefreshLayout;
    private BottomSwipeRefreshLayout bottomSwipeRefreshLayout;

    /**
     * This hook is final, so subclasses cannot change how the top spinner follows a load. Without
     * a swipe_container in the layout, nothing happens.
     */
    @Override
    protected final void onLoadStarted() {
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    protected final void onLoadFinished() {
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // The top spinner always stops right away. The bottom branch runs only while the bottom
        // spinner is visible and a RecyclerView exists, so a top refresh never scrolls the list.
        if(bottomSwipeRefreshLayout != null
                && bottomSwipeRefreshLayout.refreshing
                && recyclerView != null) {
            // The 350 ms delay comes first; the bottom spinner is then hidden and the list
            // scrolled down 64 dp, turned into pixels by DensityUtils.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomSwipeRefreshLayout.setRefreshing(false);
                    recyclerView.smoothScrollBy(0, DensityUtils.dpToPx(Youtube188118.this, 64.0F));
                }
            }, 350);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up only after the base onCreate has run. Each container is optional,
        // and a missing one simply leaves its gesture unwired.
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Youtube188118_activity_title);

        swipeRefreshLayout = findViewById(R.id.swipe_container);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        }

        bottomSwipeRefreshLayout = findViewById(R.id.bottom_swipe_container);
        if(bottomSwipeRefreshLayout != null) {
            bottomSwipeRefreshLayout.setOnBottomRefreshListener(new BottomSwipeRefreshLayout.OnBottomRefreshListener() {

                @Override
                public void onBottomRefresh() {
                    // A bottom pull reloads through loadFeed with both flags true, while a top
                    // pull uses refresh().
                    loadFeed(true, true);
                }
            });
        }
    }


    @Override
    protected final String getFeedUrl() {
        // This resource, the title resource and the class name are what set this screen apart from
        // its siblings.
        return getString(R.string.Youtube188118_youtube_feed_url);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter is given its aspect ratio as the text "16:9".
        return new AspectRatioAdapter(this, "16:9");
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "YouTube";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Youtube188118_activity_title);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected int getLayoutMinSpans() {
        // The minimum and the portrait maximum are both 4, leaving landscape, capped at 5, as the
        // only case with room between the bounds.
        return 4;
    }

    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }

    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180.0f;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0;
    }

    @Override
    protected int getLayoutColumns() {
        return 4;
    }

    @Override
    protected int getLayoutStyle() {
        return 0;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    @Override
    protected float getDecorationSize() {
        return 4;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.youtube_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    /**
     * These lifecycle overrides only delegate to the base class. No state of this class is saved,
     * which is why onCreate finds the swipe fields again.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Because these items are inflated before super is called, the base class sees them. The
        // returned value decides whether the menu is shown.
        getMenuInflater().inflate(R.menu.youtube_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * This static checker is shared by all instances of this class; isParentReachable asks it
     * about "material" for this activity.
     */
    private static MivorioActivity.ParentChecker materialChecker = new MivorioActivity.ParentChecker();

    @Override
    protected boolean isParentReachable() {

        return materialChecker.check(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The same activity_000_classes array backs all five sibling classes, so editing it
        // changes the parent list for each one.
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
