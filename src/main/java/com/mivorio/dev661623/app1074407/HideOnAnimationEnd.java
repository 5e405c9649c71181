/*
 * Animation listener that sets the given view to GONE when the animation ends and ignores start
 * and repeat; the Animation itself leaves visibility unchanged.
 */
package com.mivorio.dev661623.app1074407;

import android.view.View;
import android.view.animation.Animation;

// Hides the banner view once its slide-out animation ends.
final class HideOnAnimationEnd implements Animation.AnimationListener
{
    private final View bannerView;

    HideOnAnimationEnd(View bannerView)
    {
        this.bannerView = bannerView;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation)
    {
        bannerView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
