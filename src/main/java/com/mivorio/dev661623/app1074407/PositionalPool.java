/*
 * Hands out reusable elements for list positions and creates them on demand through the subclass
 * hooks. When the array can hold every visible position, a position indexes it directly. Otherwise
 * positions wrap modulo the array length, and positions records which position each slot serves,
 * so a slot taken over by another position is recycled first. ensureCapacity sets up or grows the
 * arrays and stores the visible count that getElement consults.
 */
package com.mivorio.dev661623.app1074407;

import java.util.Arrays;

// Pool of elements that remembers the position each element was assigned to
public abstract class PositionalPool<E>
{
    private E[] elements;
    private int[] positions;
    private int visibleCount;

    private int minSize;
    private int chunkSize;

    protected PositionalPool(int minSize, int chunkSize)
    {
        this.minSize = minSize;
        this.chunkSize = chunkSize;
    }

    public final void ensureCapacity(int minCapacity, int visibleCount)
    {
        int newCapacity;

        if (elements != null && minCapacity > elements.length) // resize
        {
            // Rounds up to the next whole chunk above minCapacity: chunkSize 10 with minCapacity
            // 25 gives 30, and minCapacity 20 also gives 30.
            newCapacity = (1 + minCapacity / chunkSize) * chunkSize;
            if (positions != null) // we need to resize and remap
            {
                if (elements == null || elements.length < positions.length)
                {
                    throw new IllegalStateException("positions.length > elements.length");
                }

                E[] newElements = newArray(newCapacity);

                int[] newPositions = new int[newCapacity];
                Arrays.fill(newPositions, -1);
                for (int i = 0; i < positions.length; i++)
                {
                    if (positions[i] != -1)
                    {
                        // Each mapped element moves to its position modulo the new length, so
                        // position 47 lands in slot 17 of 30; a slot with no position but an
                        // existing element is recycled instead of copied.
                        final int n = positions[i] % newCapacity;
                        newElements[n] = elements[i];
                        newPositions[n] = positions[i];
                    }
                    else if (elements[i] != null)
                    {
                        recycleElement(elements[i]);
                    }
                }

                elements = newElements;
                positions = newPositions;
            }
            else if (elements != null) // no position mapping: only the elements array has to grow
            {
                E[] newElements = newArray(newCapacity);
                System.arraycopy(elements, 0, newElements, 0, elements.length);
                elements = newElements;
            }
        }

        if (elements == null)
        {
            // all visible positions fit, so no position mapping is needed
            if (visibleCount <= Math.max(minCapacity, minSize))
            {
                // With minSize 20 and minCapacity 10, 15 visible positions give 15 direct slots,
                // while 30 visible take the else branch and, with chunkSize 10, get 10 mapped
                // slots.
                newCapacity = Math.max(visibleCount, minCapacity);
                elements = newArray(newCapacity);
                positions = null;
            }
            else
            {
                newCapacity = Math.max(minCapacity, chunkSize);
                elements = newArray(newCapacity);
                positions = new int[newCapacity];
                Arrays.fill(positions, -1);
            }
        }

        this.visibleCount = visibleCount;
    }

    protected abstract E[] newArray(int newCapacity);
    protected abstract E createElement();

    protected abstract void recycleElement(E toRecycle);

    public final E getElement(int position)
    {
        // Passing the current length leaves an existing array as it is, so in practice this only
        // allocates on the first call, with chunkSize as the minimum.
        ensureCapacity(elements != null ? elements.length : chunkSize, visibleCount);

        if (elements != null)
        {
            if (elements.length >= visibleCount)
            {
                // Direct mode requires position to be below elements.length; the element is
                // created once and then returned unchanged.
                if (elements[position] == null)
                {
                    elements[position] = createElement();
                }
                return elements[position];
            }
            else
            {
                // Wrap mode, e.g. 10 slots and 25 visible: position 23 uses slot 3, and if that
                // slot last served 13 its element is recycled before being handed out for 23.
                final int n = position % elements.length;
                if (elements[n] == null)
                {
                    elements[n] = createElement();
                }
                else if (positions == null || positions[n] != position)
                {
                    recycleElement(elements[n]);
                }

                if (positions != null)
                {
                    positions[n] = position;
                }
                return elements[n];
            }
        }

        return null;
    }
}
