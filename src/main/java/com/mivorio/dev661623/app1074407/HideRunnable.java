/*
 * Runnable that starts the given Animation on the given view when run, so the start can be posted
 * to a Handler and happen later on its thread.
 */
package com.mivorio.dev661623.app1074407;

import android.view.View;
import android.view.animation.Animation;

// Starts the slide-out animation on the banner view.
final class HideRunnable implements Runnable
{
    private final View bannerView;
    private final Animation animation;

    HideRunnable(View bannerView, Animation animation)
    {
        this.bannerView = bannerView;
        this.animation = animation;
    }

    @Override
    public void run()
    {
        bannerView.startAnimation(animation);
    }
}
