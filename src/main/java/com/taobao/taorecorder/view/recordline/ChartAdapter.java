/*
 * Defines the data a chart drawable pulls: a chart-wide value by key, a per-item value by index
 * and key, a drawable per item, and the item count.
 */
package com.taobao.taorecorder.view.recordline;

import android.graphics.drawable.Drawable;

public interface ChartAdapter {
	float getFloat(int key);
	float getFloat(int index, int key);
	Drawable getDrawable(int index);
	int getCount();
	
	/**
	 * Every method throws UnsupportedOperationException, so subclasses override what they serve
	 * and send unknown keys to super.
	 */
	class Stub implements ChartAdapter{
		@Override
		public float getFloat(int key) {throw new UnsupportedOperationException();}
		@Override
		public float getFloat(int index, int key) {throw new UnsupportedOperationException();}
		@Override
		public Drawable getDrawable(int index) {throw new UnsupportedOperationException();}
		@Override
		public int getCount() {throw new UnsupportedOperationException();}
		
	}
}
