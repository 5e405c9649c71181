/*
 * Plain JUnit tests, without Robolectric, of ItemArray, ItemArrayPool and Flags. They pin how an
 * array's size follows the highest written index, which writes are ignored, and how equality
 * behaves. They also cover how the pool hands out one element per position, takes back and empties
 * an element when a position falls on a slot held for another, and keeps positions when it grows.
 */
package com.mivorio.dev661623.app1074407;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PoolTest
{
    private final BannerItem x = new BannerItem();

    @Test
    public void itemArrayStoresReadsAndCompares()
    {
        ItemArray array = new ItemArray(10);
        array.setItem(4, x);
        // Size is one past the highest index written, so writing index 4 gives 5.
        assertEquals(5, array.size);
        assertSame(x, array.getItem(4));
        assertNull(array.getItem(5));

        array.setItem(10, x); // outside 0..capacity-1: ignored
        array.setItem(-1, x);
        array.setItem(4, null); // null never lowers size
        assertEquals(5, array.size);

        ItemArray same = new ItemArray(10);
        same.setItem(4, null);
        same.size = 5;
        assertEquals(array, same);
        assertEquals(array.hashCode(), same.hashCode());

        ItemArray allocated = new ItemArray(10);
        allocated.setItem(0, null);
        assertNotEquals(new ItemArray(10), allocated);
    }

    @Test
    public void poolHandsOutOneElementPerPositionInDirectMode()
    {
        ItemArrayPool pool = new ItemArrayPool(10, 10, 5);
        pool.ensureCapacity(10, 5);
        ItemArray third = pool.getElement(3);
        // Asking twice for one position returns the same element, so a caller can fetch it again
        // without losing what it stored.
        assertSame(third, pool.getElement(3));
        assertNotSame(third, pool.getElement(4));

        third.setItem(4, x); // elements get the pool's capacity
        third.setItem(5, x);
        assertEquals(5, third.size);
    }

    @Test
    public void poolWrapsAndRecyclesAnElementHeldForAnotherPosition()
    {
        ItemArrayPool pool = new ItemArrayPool(10, 10, 5);
        pool.ensureCapacity(10, 30);
        // Positions 47 and 17 both fall on slot 7, so asking for 17 takes the element back from 47
        // and empties it.
        ItemArray element = pool.getElement(47);
        element.setItem(0, x);
        assertSame(element, pool.getElement(47));
        assertSame(x, element.getItem(0));

        assertSame(element, pool.getElement(17)); // same slot 7, recycled for position 17
        assertNull(element.getItem(0));
        assertEquals(0, element.size);
    }

    @Test
    public void poolGrowsInChunksAndKeepsPositions()
    {
        ItemArrayPool pool = new ItemArrayPool(10, 10, 5);
        pool.ensureCapacity(10, 30);
        ItemArray seven = pool.getElement(7);
        ItemArray thirteen = pool.getElement(13);

        pool.ensureCapacity(20, 30); // 20 gives 30, which holds all 30 visible positions
        assertSame(seven, pool.getElement(7));
        assertSame(thirteen, pool.getElement(13));
        assertNotSame(pool.getElement(5), pool.getElement(25));
    }

    @Test
    public void flagsTellBit3()
    {
        // 12 is binary 1100, with bit 3 (value 8) set; 7 is 0111, without it.
        assertTrue(Flags.hasFlagBit8(12));
        assertFalse(Flags.hasFlagBit8(7));
    }
}
