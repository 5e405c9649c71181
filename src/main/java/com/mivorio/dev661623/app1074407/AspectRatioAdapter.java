/*
 * Shows a feed screen's rows in a RecyclerView, reading them straight from the screen's feedItems
 * cursor and passing each row to the screen's ItemBindingUtils. Every inflated row gets its
 * RatioImageView thumbnail's ratio, parsed once in the constructor, so all rows of one adapter
 * share one thumbnail shape.
 */
package com.mivorio.dev661623.app1074407;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The rows of a feed screen, each with a thumbnail of the given aspect ratio ("width:height"),
 * bound through the screen's ItemBindingUtils.
 */
public class AspectRatioAdapter extends RecyclerView.Adapter<AspectRatioAdapter.ViewHolder>
{
    private final YouTubeActivityBase activity;
    private final float ratio;

    public AspectRatioAdapter(YouTubeActivityBase activity, String aspectRatio)
    {
        this.activity = activity;
        String[] sides = aspectRatio.split(":");
        // Height over width: "16:9" gives 9 / 16 = 0.5625. A string without a colon throws
        // ArrayIndexOutOfBoundsException, and a side that isn't a number throws
        // NumberFormatException.
        ratio = Float.parseFloat(sides[1]) / Float.parseFloat(sides[0]);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.youtube_item, parent, false);
        ((RatioImageView) itemView.findViewById(R.id.thumbnail)).ratio = ratio;
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        Cursor cursor = activity.feedItems;
        // The cursor belongs to the activity and has a single current position, so it is moved to
        // this row before binding; the binder reads whatever row is current.
        cursor.moveToPosition(position);
        activity.getItemBindingUtils().bindItem(holder.itemView, cursor);
    }

    @Override
    public int getItemCount()
    {
        // Zero while the activity has no cursor yet.
        return activity.feedItems == null ? 0 : activity.feedItems.getCount();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder
    {
        ViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    // An image view whose height is its width times the ratio.
    public static class RatioImageView extends ImageView
    {
        float ratio;

        public RatioImageView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height spec is ignored: a width of 320 px with ratio 0.5625 measures 180 px
            // high.
            setMeasuredDimension(width, Math.round(width * ratio));
        }
    }
}
