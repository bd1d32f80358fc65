package com.android.qukanzhan.adapter;

/**
 * This interface allows providing an icon id for every page of the adapter.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Page count for the adapter, paired with getIconResId.
     */
    int getCount();
}
