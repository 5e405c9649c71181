package com.mivorio.dev661623.app1074407;

/**
 * One item of a banner, held per position by an ItemStore.
 */
public class BannerItem
{
}
