/*
 * Lists the ViewPager-style operations that an implementing view must provide: adapter, page
 * listener, offscreen limit, current item, touch dispatch, page margin and posting. Code can then
 * drive a pager through this type alone.
 */
package com.batch.android.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

public interface ViewPagerInterface {
	void setAdapter(PagerAdapter adapter);
	void addView(View item);
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	View getChildAt(int position);
	void setOffscreenPageLimit(int limit);
	void setCurrentItem(int item, boolean smoothScroll);
	boolean dispatchTouchEvent(MotionEvent event);
	void setPageMargin(int marginPixels);
	boolean post(Runnable action);
}
