package com.mivorio.dev661623.app1074407;

import android.util.Log;

/**
 * Stand-in for the analytics service, which is not part of this project: a screen view is
 * written to the log and sent nowhere.
 */
public final class Analytics
{
    public static void reportScreenView(String title, String type)
    {
        Log.i("Analytics", "screen view: " + title + " (" + type + ")");
    }
}
