/*
 * Pool of ItemArray stores, each created with the same capacity, that empties a store before it is
 * reused for another position.
 */
package com.mivorio.dev661623.app1074407;

import android.support.v7.widget.RecyclerView;

public final class ItemArrayPool extends PositionalPool<ItemArray>
{
    private int capacity;
    public RecyclerView.AdapterDataObserver observer;

    public ItemArrayPool(int minSize, int chunkSize, int capacity)
    {
        super(minSize, chunkSize);
        this.capacity = capacity;
    }

    @Override
    protected ItemArray createElement()
    {
        return new ItemArray(capacity);
    }

    @Override
    protected void recycleElement(ItemArray toRecycle)
    {
        if (toRecycle.items != null)
        {
            // Nulls slots from size minus 1 down to 0 and leaves size at 0, keeping the allocated
            // array for reuse.
            while (toRecycle.size > 0)
            {
                toRecycle.items[--toRecycle.size] = null;
            }
        }
    }

    @Override
    protected ItemArray[] newArray(int newCapacity)
    {
        return new ItemArray[newCapacity];
    }
}
