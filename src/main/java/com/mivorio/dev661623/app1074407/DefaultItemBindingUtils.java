/*
 * Fills a youtube_item row from the cursor's current row: the title column into the title text,
 * and the thumbnail URL, loaded by Picasso, into the thumbnail image.
 */
package com.mivorio.dev661623.app1074407;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.squareup.picasso.Picasso;

// The title as text and the thumbnail as image.
public class DefaultItemBindingUtils implements ItemBindingUtils
{
    @Override
    public void bindItem(View itemView, Cursor cursor)
    {
        TextView title = itemView.findViewById(R.id.title);
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks the column.
        title.setText(cursor.getString(cursor.getColumnIndexOrThrow(FeedDBHelper.items.TITLE)));
        ImageView thumbnail = itemView.findViewById(R.id.thumbnail);
        Picasso.with(itemView.getContext())
                .load(cursor.getString(cursor.getColumnIndexOrThrow(FeedDBHelper.items.THUMBNAIL_URL)))
                .into(thumbnail);
    }
}
