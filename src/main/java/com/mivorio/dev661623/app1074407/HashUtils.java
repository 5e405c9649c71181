package com.mivorio.dev661623.app1074407;

import java.util.Arrays;

public final class HashUtils
{
    // Combines a seed with the contents of an array; a null array hashes as an empty one.
    public static int hash(int seed, Object[] values)
    {
        return 31 * seed + Arrays.hashCode(values);
    }
}
