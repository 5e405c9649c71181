/*
 * Reads and writes banner items by integer position.
 */
package com.mivorio.dev661623.app1074407;

public interface ItemStore {

    BannerItem getItem(int position);
    void setItem(int position, BannerItem item);
}
