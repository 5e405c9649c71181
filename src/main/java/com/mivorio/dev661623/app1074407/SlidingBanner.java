/*
 * Base for a banner that a subclass lays out and binds, which show adds to a container and then
 * schedules to slide away. show inflates the subclass layout, lets onBindView fill it and adds it
 * to the container. For an UP or DOWN direction it then posts a hide step that runs a half-second
 * slide 20 seconds later.
 */
package com.mivorio.dev661623.app1074407;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

public abstract class SlidingBanner {

    BannerListener listener;

    protected abstract int getLayoutId();

    protected abstract boolean isEnabled();

    protected void onShow(Activity activity) {}

    protected void onHide(Activity activity) {}

    protected void onDismiss(Activity activity) {}

    protected abstract boolean onBindView(Activity activity, View bannerView);

    boolean shown = false;
    boolean dismissed = false;

    public boolean show(Activity activity, ViewGroup viewContainer, Banner.SlideDirection slideDirection) {

        // Without an activity or container nothing is inflated and false is returned.
        if (activity == null || viewContainer == null) {
            return false;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        int layoutId = getLayoutId();

        View bannerView = null;

        // A disabled banner or a missing inflater leaves bannerView null, so nothing is added and
        // show returns false; the boolean from onBindView does not change this.
        if (isEnabled() && inflater != null) {
            bannerView = inflater.inflate(layoutId, null);
            if (bannerView != null) {
                onBindView(activity, bannerView);
            }
        }

        if (bannerView != null) {
            viewContainer.addView(bannerView);
            Handler handler;
            Runnable slideEffect;
            switch (slideDirection) {
                case DOWN:
                    // When SlideGuard refuses, the banner stays in the container with no hide
                    // scheduled, and show still reports true.
                    if (!Banner.SlideGuard.canSlide(activity)) {
                        return true;
                    }
                    // new Handler() binds to the calling thread's Looper, so show must run on a
                    // thread that has one, such as the main thread.
                    handler = new Handler();
                    // Moves the view from its place to one full own height lower; the UP case uses
                    // -1 to move it one height up instead.
                    TranslateAnimation animation = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f);
                    animation.setDuration(500L);
                    animation.setInterpolator(new AccelerateInterpolator(1.0f));
                    animation.setAnimationListener(new HideOnAnimationEnd(bannerView));
                    slideEffect = new HideRunnable(bannerView, animation);
                    break;
                case UP:
                    if (!Banner.SlideGuard.canSlide(activity)) {
                        return true;
                    }
                    handler = new Handler();
                    TranslateAnimation animation2 = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
                            -1f);
                    animation2.setDuration(500L);
                    animation2.setInterpolator(new AccelerateInterpolator(1.0f));
                    animation2.setAnimationListener(new HideOnAnimationEnd(bannerView));
                    slideEffect = new HideRunnable(bannerView, animation2);
                    break;
                default:
                    return true;
            }
            handler.postDelayed(slideEffect, 20000L);
        }

        return bannerView != null;
    }
}
