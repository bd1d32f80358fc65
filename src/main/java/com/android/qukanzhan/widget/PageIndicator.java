/*
 * Contract for a page indicator bound to a ViewPager: it receives the pager's page-change events
 * itself and forwards them to any listener set through setOnPageChangeListener, so callers
 * register there rather than on the pager.
 */
package com.android.qukanzhan.widget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/**
	 * Bind the indicator to a ViewPager.
	 */
	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	/**
	 * Set the current page of both the ViewPager and indicator.
	 *
	 * This must be used if you need to set the page before the views
	 * are drawn on screen (e.g., default start page).
	 */
	public void setCurrentItem(int item);

	/**
	 * Set a page change listener which will receive forwarded events.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * Notify the indicator that the fragment list has changed.
	 */
	public void notifyDataSetChanged();
}
