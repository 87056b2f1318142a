/*
 * Wraps one SolidProgressBar in a vertical, horizontally centered LinearLayout and sizes it from
 * the progressWidth and progressHeight attributes of the DPLProgressBar styleable. When those
 * attributes are absent, the size falls back to 50dp by 10dp. The same attrs and defStyleAttr are
 * passed to the inner bar, so its colors come from the same XML declaration.
 */
package com.alibaba.wireless.dpl.component.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.dpl.component.progressbar.biz.SolidProgressBar;
import com.alibaba.wireless.util.DisplayUtil;

/**
 * 包裹SolidProgressBar的进度条组件,宽高由progressWidth/progressHeight属性决定
 */

public class DPLProgressBarComponent extends LinearLayout {


    private SolidProgressBar mSolidProgressBar;

    public DPLProgressBarComponent(Context context) {
        this(context,null);
    }

    public DPLProgressBarComponent(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DPLProgressBarComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        // The default style resource supplies values that neither the XML nor defStyleAttr sets.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DPLProgressBar, defStyleAttr, R.style.Base_Widget_Design_DPLProgressBar);
        int progressWidth = a.getDimensionPixelSize(R.styleable.DPLProgressBar_progressWidth, DisplayUtil.dipToPixel(50));
        int progressHeight = a.getDimensionPixelSize(R.styleable.DPLProgressBar_progressHeight, DisplayUtil.dipToPixel(10));
        a.recycle();
        // Passing attrs on lets the bar read progressBgColor and progressColor from this same
        // declaration.
        mSolidProgressBar = new SolidProgressBar(context, attrs,defStyleAttr);
        LayoutParams params = new LayoutParams(progressWidth, progressHeight);
        mSolidProgressBar.setLayoutParams(params);
        this.addView(mSolidProgressBar);
    }

    /**
     * Callers set max, progress and colors on this inner bar, since the wrapper has no progress
     * methods of its own.
     */
    public SolidProgressBar getSolidProgressBar() {
        return mSolidProgressBar;
    }
}
