/*
 * ViewPager that catches any IllegalArgumentException thrown while it handles or intercepts touch
 * events. It prints the stack trace and reports the event as not handled.
 */
package com.alibaba.wireless.photopicker.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * view pager in the choose page
 *
 */
public class ViewPagerMotionEvent extends ViewPager {

	public ViewPagerMotionEvent(Context context) {
		super(context);
	}
	
	public ViewPagerMotionEvent(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		try {
			return super.onTouchEvent(event);
		}catch (IllegalArgumentException e) {
		      e.printStackTrace();
		}
		// When the exception is caught, false tells the caller the event was not consumed, and the
		// app keeps running.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			return super.onInterceptTouchEvent(event);
		}catch (IllegalArgumentException e) {
		      e.printStackTrace();
		}
		return false;
	}
}
