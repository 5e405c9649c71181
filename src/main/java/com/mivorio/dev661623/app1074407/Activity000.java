/*
 * Lists the feed screens by title and opens the tapped one. Titles come from the
 * feed_screen_titles string array and classes from SCREENS, matched by list position, so both must
 * name the screens in the same order.
 */
package com.mivorio.dev661623.app1074407;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

// The app's home: the feed screens by their titles; a tap opens one.
public class Activity000 extends ListActivity
{
    static final Class<?>[] SCREENS = {
            Youtube188112.class, Youtube188113.class, Youtube188114.class, Youtube188115.class,
            Youtube188116.class, Youtube188117.class, Youtube188118.class, Youtube188119.class,
            Youtube188120.class, Youtube188121.class, Youtube188122.class, Youtube188123.class
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.feed_screen_titles)));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id)
    {
        // position indexes SCREENS directly, so a title past its twelve entries would throw
        // ArrayIndexOutOfBoundsException.
        startActivity(new Intent(this, SCREENS[position]));
    }
}
