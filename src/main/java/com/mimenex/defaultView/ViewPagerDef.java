/*
 * A ViewPager that ignores touch: it never intercepts and never consumes touch events, so swiping
 * does not move its pages, and they change only through calls to setCurrentItem.
 */
package com.mimenex.defaultView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerDef extends ViewPager {

	private boolean isCanScroller = true;

	private int tagOnScrollView;
	
	float downX=0;
	

	public ViewPagerDef(Context context) {
		super(context);
	}

	public ViewPagerDef(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}
	float delyDistance=0;
	float delyMove=0;

	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false lets touch events go on to the child views instead of being taken by the
		// pager's drag handling.
		return false;
	}
	int sizeDelys=0;
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isCanScroller) {
		}
		// Reporting the event as unconsumed means the pager never starts a drag itself.
		return false;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	public boolean isCanScroller() {
		return isCanScroller;
	}

	public void setScanScroll(boolean isCanScroller) {
		this.isCanScroller = isCanScroller;
	}

	/**
	 * This overload only stores tagOnScrollView and leaves isCanScroller unchanged.
	 */
	public void setScanScroll(int tagOnScrollView) {
		this.tagOnScrollView = tagOnScrollView;
	}
}
