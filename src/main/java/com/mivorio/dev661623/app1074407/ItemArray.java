/*
 * A fixed-capacity store of banner items indexed by position, whose backing array is allocated
 * only on the first accepted write. size is one past the highest position that has received a
 * non-null item, and reads at or beyond it return null.
 */
package com.mivorio.dev661623.app1074407;

import java.util.Arrays;

public final class ItemArray implements ItemStore
{
    /**
     * Package-visible so the pool can clear slots in place; writing null through setItem never
     * lowers it.
     */
    int size;
    BannerItem[] items;
    private int capacity;

    public ItemArray() {
        this(10);
    }

    public ItemArray(int capacity)
    {
        this.capacity = capacity;
    }

    @Override
    public BannerItem getItem(int position)
    {
        if (position < 0 || position >= size || items == null)
        {
            return null;
        }

        return items[position];
    }

    @Override
    public void setItem(int position, BannerItem item)
    {
        // Positions outside 0 to capacity minus 1 are dropped without notice; with capacity 10,
        // position 10 is ignored.
        if (position < 0 || position >= capacity)
        {
            return;
        }

        if (items == null)
        {
            items = new BannerItem[capacity];
        }

        items[position] = item;

        if (item != null && position >= size)
        {
            size = position + 1;
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }

        if (o == null)
        {
            return false;
        }

        if (!getClass().equals(o.getClass()))
        {
            return false;
        }

        ItemArray other = (ItemArray)o;

        // Arrays.equals compares every slot, including slots past size, and treats two null arrays
        // as equal.
        return IntUtils.equal(size, other.size) &&
               Arrays.equals(items, other.items);
    }

    @Override
    public int hashCode()
    {
        return HashUtils.hash(851 + size, items);
    }

    @Override
    public String toString()
    {
        String result = getClass().getName() + "{";
        for (int i = 0; i < this.size; i++)
        {
            if (i > 0)
            {
                result += ", ";
            }

            result += items[i] == null ? i + ":null" : i + ":" + items[i].toString();
        }
        result += "}";

        return result;
    }
}
