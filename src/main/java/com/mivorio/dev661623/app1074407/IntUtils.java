/*
 * Compares two ints by value, as == does for primitives.
 */
package com.mivorio.dev661623.app1074407;

public final class IntUtils
{
    public static boolean equal(int a, int b)
    {
        return a == b;
    }
}
