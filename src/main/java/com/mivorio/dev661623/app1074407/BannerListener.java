package com.mivorio.dev661623.app1074407;

/**
 * Listens to a SlidingBanner.
 */
public interface BannerListener
{
}
