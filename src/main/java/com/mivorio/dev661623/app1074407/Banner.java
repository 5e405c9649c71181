package com.mivorio.dev661623.app1074407;

import android.app.Activity;
import android.os.Looper;

public final class Banner
{
    public enum SlideDirection
    {
        UP, DOWN, NONE
    }

    public static final class SlideGuard
    {
        // A banner slides away only from a Looper thread (the slide is posted to a Handler) and
        // while its activity is not finishing.
        public static boolean canSlide(Activity activity)
        {
            return Looper.myLooper() != null && !activity.isFinishing();
        }
    }
}
