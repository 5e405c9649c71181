package com.mivorio.dev661623.app1074407;

import android.database.Cursor;
import android.view.View;

// Shows the feed row at the cursor's position in a list item's view.
public interface ItemBindingUtils
{
    void bindItem(View itemView, Cursor cursor);
}
