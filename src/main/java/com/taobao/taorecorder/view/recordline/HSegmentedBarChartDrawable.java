/*
 * Draws adapter items as consecutive horizontal segments from the left edge, each as wide as its
 * KEY_WEIGHT share of the KEY_WEIGHT_SUM total across the bounds, using the item's own drawable.
 * getDrawableWidth repeats the same walk without drawing to report where the last segment ends.
 */
package com.taobao.taorecorder.view.recordline;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class HSegmentedBarChartDrawable extends Drawable {
	public static final int KEY_WEIGHT_SUM=0;
	public static final int KEY_WEIGHT=2;
	
	private ChartAdapter _Adapter;
	private final Rect _Rect=new Rect();
	
	
	public void setAdapter(ChartAdapter adapter) {
		this._Adapter = adapter;
	}

	/**
	 * 返回底部分段区域的宽度。
	 */
	public float getDrawableWidth() {
		Rect bounds = getBounds();
		// Pixels per weight unit, e.g. 600 px over a sum of 10000 gives 0.06, so a segment of 2500
		// spans 150 px.
		float w2px = bounds.width()/this._Adapter.getFloat(KEY_WEIGHT_SUM);//计算比例
		float last=bounds.left;
		for(int i=0,ix=_Adapter.getCount();i<ix;i++){
			float weight = this._Adapter.getFloat(i, KEY_WEIGHT);//返回分段时间
			float right = last+weight*w2px;
			if(right!=last){
				last=right;
			}
		}
		// The result is clamped into the range from 0 to the bounds width.
		if(last<=0){
			last=0;
		}else if(last>=bounds.width()){
			last=bounds.width();
		}
		return last;//返回绘制的宽度。
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		float w2px = bounds.width()/this._Adapter.getFloat(KEY_WEIGHT_SUM);//计算比例
		float last=bounds.left;
		for(int i=0,ix=_Adapter.getCount();i<ix;i++){
			float weight = this._Adapter.getFloat(i, KEY_WEIGHT);//返回分段时间
			float right = last+weight*w2px;
			_Rect.set((int)last, bounds.top, (int)right, bounds.bottom);
			// Zero-width segments are skipped, so their drawable is neither given bounds nor
			// drawn.
			if(right!=last){
				Drawable d = _Adapter.getDrawable(i);
				d.setBounds(_Rect);
				d.draw(canvas);
				last=right;
			}
		}
	}

	@Override
	public void setAlpha(int alpha) {}

	@Override
	public void setColorFilter(ColorFilter cf) {}

	@Override
	public int getOpacity() {
		return android.graphics.PixelFormat.UNKNOWN;
	}
}
