package com.mivorio.dev661623.app1074407;

public final class Flags {

    // Tests whether bit 3 (value 8) is set in the given flags
    public static boolean hasFlagBit8(final int flags)
    {
        // Other bits are ignored. For example, 12 gives true and 7 gives false.
        return (flags & 8) == 8;
    }
}
