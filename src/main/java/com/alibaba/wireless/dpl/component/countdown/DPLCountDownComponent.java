/*
 * Shows a countdown to an end time as a horizontal row of digit cells (optionally two day digits
 * and a day label, then hours, minutes and seconds split by colon labels), placed in a vertical,
 * horizontally centred LinearLayout. The end time is given as epoch milliseconds or as a formatted
 * string. Each refresh subtracts the TimeStampManager server time and writes one digit per cell. A
 * HandlerTimer drives the refreshes: attach starts it, the window, visibility and focus callbacks
 * start or stop it, and detach discards it and drops the listener. Setters restyle existing cells
 * and keep their values in fields for cells created later.
 */
package com.alibaba.wireless.dpl.component.countdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.timestamp.TimeStampManager;
import com.taobao.uikit.utils.HandlerTimer;

import java.text.SimpleDateFormat;

public class DPLCountDownComponent extends LinearLayout {
    /**
     * End instant in epoch milliseconds, compared with server time; zero or less counts as unset
     * and displays all zeros without ending the countdown.
     */
    private long endTime;
    /**
     * Created only outside edit mode, so in the layout preview it stays null.
     */
    private SimpleDateFormat endTimeDataFormat;
    private TextView timed1;
    private TextView timed2;

    /**
     * Called from updateCountDownViewTime when the remaining time is below zero, just before the
     * timer is stopped.
     */
    public interface CountDownTimerListener{
        void onTimerDidEnd();
    }
    private TextView timeh1;
    private TextView timeh2;
    private TextView timem1;
    private TextView timem2;
    private TextView times1;
    private TextView times2;
    private TextView splitdh;
    private TextView splithm;
    private TextView splitms;
    private LinearLayout linearText;
    /**
     * One drawable is the background of every digit cell, so changes to background colour and
     * radius reach all cells at once.
     */
    private ShapeDrawable shapeDrawable;
    /**
     * These are static, so the same objects are shared by every instance.
     */
    public static final LinearLayout.LayoutParams WRAP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    public static final LinearLayout.LayoutParams MATCH = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

    public DPLCountDownComponent(Context context) {
        this(context,null);
    }

    public DPLCountDownComponent(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    /**
     * Pixel size of each digit cell, reused by createTimeTextView for any cell built later.
     */
    private int itemWidth;
    private int itemHeight;
    private float mTimeTextSize;
    private float mDaySplitTextSize;
    private float mTimeSplitTextSize;
    private int mTimeTextColor;
    private int mTimeBgColor;
    private int mDaySplitTextColor;
    private int mTimeSplitTextColor;
    private boolean mModeDay;
    /**
     * Corner radius in pixels for the shared cell background; set to 2dp in initShow and replaced
     * by setShapeRadius.
     */
    private int RADIUS = 0;
    public DPLCountDownComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);

        // Attributes absent from XML, the default style attribute and the default style leave
        // their fields at zero or false; colours are read as state lists and only their default
        // colour is kept.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DPLCountDown, defStyleAttr,
                R.style.Base_Widget_Design_DPLCountDown);
        // Cells fall back to 14 by 20 dp when no size is given.
        itemWidth = a.getDimensionPixelSize(R.styleable.DPLCountDown_itemWidth, DisplayUtil.dipToPixel(14.0F));
        itemHeight = a.getDimensionPixelSize(R.styleable.DPLCountDown_itemHeight, DisplayUtil.dipToPixel(20.0F));


        if (a.hasValue(R.styleable.DPLCountDown_timeTextSize)){
            mTimeTextSize = a.getDimensionPixelSize(R.styleable.DPLCountDown_timeTextSize, 20);
        }
        if (a.hasValue(R.styleable.DPLCountDown_daySplitTextSize)){
            mDaySplitTextSize = a.getDimensionPixelSize(R.styleable.DPLCountDown_daySplitTextSize, 20);
        }
        if (a.hasValue(R.styleable.DPLCountDown_timeSplitTextSize)){
            mTimeSplitTextSize = a.getDimensionPixelSize(R.styleable.DPLCountDown_timeSplitTextSize, 20);
        }
        if (a.hasValue(R.styleable.DPLCountDown_timeTextColor)){
            mTimeTextColor = a.getColorStateList(R.styleable.DPLCountDown_timeTextColor).getDefaultColor();
        }
        if (a.hasValue(R.styleable.DPLCountDown_timeBgColor)){
            mTimeBgColor = a.getColorStateList(R.styleable.DPLCountDown_timeBgColor).getDefaultColor();
        }
        if (a.hasValue(R.styleable.DPLCountDown_daySplitColor)){
            mDaySplitTextColor = a.getColorStateList(R.styleable.DPLCountDown_daySplitColor).getDefaultColor();
        }
        if (a.hasValue(R.styleable.DPLCountDown_timeSplitColor)){
            mTimeSplitTextColor = a.getColorStateList(R.styleable.DPLCountDown_timeSplitColor).getDefaultColor();
        }
        if (a.hasValue(R.styleable.DPLCountDown_modeDay)){
            mModeDay = a.getBoolean(R.styleable.DPLCountDown_modeDay,false);
        }
        a.recycle();
        initShow();

    }
    /**
     * Builds the digit row, and the order matters: RADIUS must be set before createShape, and the
     * shared drawable must exist before any cell is created, because every cell takes it as its
     * background. checkDayMode runs while the row is still empty, so day cells sit at indices 0 to
     * 2 and the hour, minute and second cells are appended after them.
     */
    public void initShow(){
        linearText = new LinearLayout(getContext());
        linearText.setGravity(Gravity.CENTER_VERTICAL);
        linearText.setOrientation(LinearLayout.HORIZONTAL);
        linearText.setLayoutParams(WRAP);
        linearText.setBackgroundColor(Color.TRANSPARENT);
        RADIUS = DisplayUtil.dipToPixel(2.0F);
        shapeDrawable = new ShapeDrawable();
        shapeDrawable.setShape(createShape());
        shapeDrawable.getPaint().setColor(mTimeBgColor);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        checkDayMode();
        timeh1 = createTimeTextView();
        timeh2 = createTimeTextView();
        ((LinearLayout.LayoutParams)timeh2.getLayoutParams()).rightMargin = 0;
        timem1 = createTimeTextView();
        timem2 = createTimeTextView();
        ((LinearLayout.LayoutParams)timem2.getLayoutParams()).rightMargin = 0;
        times1 = createTimeTextView();
        times2 = createTimeTextView();
        ((LinearLayout.LayoutParams)times2.getLayoutParams()).rightMargin = 0;
        splithm = createSTextView(false);
        splitms = createSTextView(false);
        linearText.addView(timeh1);
        linearText.addView(timeh2);
        linearText.addView(splithm);
        linearText.addView(timem1);
        linearText.addView(timem2);
        linearText.addView(splitms);
        linearText.addView(times1);
        linearText.addView(times2);
        addView(linearText);

        // In the layout editor neither the timer nor the date format is created.
        if(!isInEditMode()) {
            mTimer = getTimer();
            endTimeDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    }

    /**
     * Removing the day cells clears their fields. Only cells that are still null are created
     * and inserted again.
     */
    private void checkDayMode() {
        if (mModeDay) {
            if (timed1 == null){
                timed1 = createTimeTextView();
                // Fixed indices 0, 1 and 2 put the day digits and label ahead of the hour cells,
                // whether the row is empty or already filled.
                linearText.addView(timed1,0);
            }
            if (timed2 == null){
                timed2 = createTimeTextView();
                ((LinearLayout.LayoutParams)timed2.getLayoutParams()).rightMargin = 0;
                linearText.addView(timed2,1);
            }
            if (splitdh == null){
                splitdh = createSTextView(true);
                linearText.addView(splitdh,2);
            }
        }else{
            if (timed1 != null){
                linearText.removeView(timed1);
                timed1 = null;
            }
            if (timed2 != null){
                linearText.removeView(timed2);
                timed2 = null;
            }
            if (splitdh != null){
                linearText.removeView(splitdh);
                splitdh = null;
            }
        }
    }

    /**
     * Reads the current text size, colour and item size fields, so cells added later by setModeDay
     * follow earlier setter calls. Each cell starts showing 0 and has a 2dp right margin.
     */
    private TextView createTimeTextView() {
        TextView textView = new TextView(getContext());
        textView.setBackgroundDrawable(shapeDrawable);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTimeTextSize);
        textView.setTextColor(mTimeTextColor);
        textView.setText("0");
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        layoutParams.rightMargin = DisplayUtil.dipToPixel(2.0F);
        textView.setLayoutParams(layoutParams);
        return textView;
    }
    /**
     * Separator label: the day label with 4dp side margins, or ':' with 2dp margins. Each kind
     * uses its own size and colour fields and matches the row's height.
     */
    private TextView createSTextView(boolean isDaySplit) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,isDaySplit? mDaySplitTextSize:mTimeSplitTextSize);
        textView.setText(isDaySplit?"天":":");
        textView.setTextColor(isDaySplit? mDaySplitTextColor:mTimeSplitTextColor);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = DisplayUtil.dipToPixel(isDaySplit?4.0F:2.0F);
        layoutParams.rightMargin = layoutParams.leftMargin;
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    private CountDownTimerListener mCountDownTimerListener = null;
    
    private HandlerTimer mTimer;

    /**
     * Creates the timer lazily. After onDetachedFromWindow nulls it, the next call here, such as
     * the one from onAttachedToWindow, builds a fresh one whose ticks call
     * updateCountDownViewTime.
     */
    public HandlerTimer getTimer() {
        if (mTimer == null) {
            mTimer = new HandlerTimer(1000, new Runnable() {
                @Override
                public void run() {
                    updateCountDownViewTime();
                }
            });
        }
        return mTimer;
    }
    
    /**
     * Refreshes the cells at once instead of waiting for the next tick.
     */
    public void setEndTime(long endTime){
        this.endTime = endTime;
        updateCountDownViewTime();
    }

    public void setListener(CountDownTimerListener listener){
        this.mCountDownTimerListener = listener;
    }

    public void releaseListener(){
        this.mCountDownTimerListener = null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }
    /**
     * Parses with the yyyy-MM-dd HH:mm:ss pattern in the default time zone. Any exception,
     * including one from a null input or from the null format in edit mode, leaves the end time at
     * 0, which displays zeros.
     */
    public void setyyyyMMddHHmmssEndTime(String endTime){
        long et = 0;
        try {
            et = endTimeDataFormat.parse(endTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.endTime = et;
        updateCountDownViewTime();
    }

    /**
     * Remaining milliseconds: 0 when no end time is set, and negative once server time has passed
     * endTime.
     */
    public long getLastTime() {
        long lastTime = 0;
        if (endTime > 0) {
            long currentDate = TimeStampManager.getServerTime();
            lastTime = endTime - currentDate;
        }
        return lastTime;
    }

    /**
     * Splits the remaining time into days, hours, minutes and seconds and writes each digit into
     * its cell. Example: 90,061,000 ms is 1 day, 1 h, 1 min and 1 s. Day mode shows 01 then
     * 01:01:01; otherwise the day folds into the hours and the row shows 25:01:01.
     */
    public void updateCountDownViewTime() {
        int d1 = 0;
        int d2 = 0;
        int h1 = 0;
        int h2 = 0;
        int im1 = 0;
        int im2 = 0;
        int s1 = 0;
        int s2 = 0;

        long lastTime = getLastTime();
        // Exactly zero displays zeros without calling the listener; only a negative value ends the
        // countdown.
        if (lastTime >= 0) {
            long secondMillis = 1000;
            long minuteMillis = secondMillis * 60;
            long hourMillis = minuteMillis * 60;
            long dayMillis = hourMillis * 24;

            long days = lastTime / dayMillis;
            long hours = (lastTime - days * dayMillis) / hourMillis;
            long minutes = (lastTime - days * dayMillis - hours * hourMillis) / minuteMillis;
            long seconds = (lastTime - days * dayMillis - hours * hourMillis - minutes * minuteMillis) / secondMillis;

            if (!mModeDay){
                // Without day cells, whole days fold into hours. Two hour cells hold at most 99,
                // so anything from 100 hours up shows as 99:59:59.
                hours = days * 24 + hours;
                if (hours >= 100) {
                    hours = 99;
                    minutes = 59;
                    seconds = 59;
                }
            }else {
                // Example: 12 days give d1 = 1 and d2 = 2.
                d1 = (int) (days / 10);
                d2 = (int) (days % 10);
            }
            h1 = (int) (hours / 10);
            h2 = (int) (hours % 10);

            im1 = (int) (minutes / 10);
            im2 = (int) (minutes % 10);

            s1 = (int) (seconds / 10);
            s2 = (int) (seconds % 10);

        } else if (mCountDownTimerListener != null){
            mCountDownTimerListener.onTimerDidEnd();
            getTimer().stop();
        }
        // The null checks cover the day cells, which are removed and nulled outside day mode.
        if (timed1 != null){
            timed1.setText(d1+"");
        }
        if (timed2 != null){
            timed2.setText(d2+"");
        }
        if (timeh1 != null){
            timeh1.setText(h1+"");
        }
        if (timeh2 != null){
            timeh2.setText(h2+"");
        }
        if (timem1 != null){
            timem1.setText(im1+"");
        }
        if (timem2 != null){
            timem2.setText(im2+"");
        }
        if (times1 != null){
            times1.setText(s1+"");
        }
        if (times2 != null){
            times2.setText(s2+"");
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts on attach without checking visibility or window focus.
        getTimer().start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With the timer dropped, the focus and visibility callbacks do nothing until the view is
        // attached again and getTimer builds a new one. The listener is released too, so it must
        // be set again after reattaching.
        if (mTimer != null) {
            mTimer.stop();
            mTimer = null;
        }
        releaseListener();
    }
    /**
     * Last known window focus, shared by the focus and visibility callbacks so that a restart
     * needs the view shown and its window focused.
     */
    private boolean mHasWindowFocus = true;
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.mHasWindowFocus = hasWindowFocus;
        if (mTimer != null) {
            if (this.isShown() && mHasWindowFocus) {
                mTimer.start();
            } else {
                mTimer.stop();
            }
        }

    }
    
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any visibility other than VISIBLE stops the ticking.
        if (visibility != View.VISIBLE) {
            if (mTimer != null) {
                mTimer.stop();
            }
        } else {
            if (mTimer != null && this.isShown() && mHasWindowFocus) {
                mTimer.start();
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mTimer != null) {
            if (this.isShown() && mHasWindowFocus) {
                mTimer.start();
            } else {
                mTimer.stop();
            }
        }

    }

    /**
     * Adds or removes the day cells, then redraws so the hours switch between the folded value and
     * the within-day value.
     */
    public void setModeDay(boolean mModeDay) {
        this.mModeDay = mModeDay;
        checkDayMode();
        updateCountDownViewTime();
    }

    public void setTimeTextColor(int mTimeTextColor) {
        this.mTimeTextColor = mTimeTextColor;

        if (timed1 != null){
            timed1.setTextColor(mTimeTextColor);
        }
        if (timed2 != null){
            timed2.setTextColor(mTimeTextColor);
        }
        if (timeh1 != null){
            timeh1.setTextColor(mTimeTextColor);
        }
        if (timeh2 != null){
            timeh2.setTextColor(mTimeTextColor);
        }
        if (timem1 != null){
            timem1.setTextColor(mTimeTextColor);
        }
        if (timem2 != null){
            timem2.setTextColor(mTimeTextColor);
        }
        if (times1 != null){
            times1.setTextColor(mTimeTextColor);
        }
        if (times2 != null){
            times2.setTextColor(mTimeTextColor);
        }
    }

    public void setDaySplitTextColor(int mDaySplitTextColor) {
        this.mDaySplitTextColor = mDaySplitTextColor;

        if (splitdh != null){
            splitdh.setTextColor(mDaySplitTextColor);
        }

    }

    public void setTimeSplitTextColor(int mTimeSplitTextColor) {
        this.mTimeSplitTextColor = mTimeSplitTextColor;

        if (splithm != null){
            splithm.setTextColor(mTimeSplitTextColor);
        }
        if (splitms != null){
            splitms.setTextColor(mTimeSplitTextColor);
        }
    }

    /**
     * Changes the paint of the single shared drawable, so every cell's background changes.
     */
    public void setTimeBgColor(int mTimeBgColor) {
        this.mTimeBgColor = mTimeBgColor;
        shapeDrawable.getPaint().setColor(mTimeBgColor);
    }

    public void setTimeTextSize(float mTimeTextSize) {
        this.mTimeTextSize = mTimeTextSize;
        if (timed1 != null){
            timed1.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTimeTextSize);
        }
        if (timed2 != null){
            timed2.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTimeTextSize);
        }
        if (timeh1 != null){
            timeh1.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTimeTextSize);
        }
        if (timeh2 != null){
            timeh2.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTimeTextSize);
        }
        if (timem1 != null){
            timem1.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTimeTextSize);
        }
        if (timem2 != null){
            timem2.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTimeTextSize);
        }
        if (times1 != null){
            times1.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTimeTextSize);
        }
        if (times2 != null){
            times2.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTimeTextSize);
        }
    }

    public void setDaySplitTextSize(float mDaySplitTextSize) {
        this.mDaySplitTextSize = mDaySplitTextSize;
        if (splitdh != null){
            splitdh.setTextSize(TypedValue.COMPLEX_UNIT_PX,mDaySplitTextSize);
        }
    }

    public void setTimeSplitTextSize(float mTimeSplitTextSize) {
        this.mTimeSplitTextSize = mTimeSplitTextSize;
        if (splithm != null){
            splithm.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTimeSplitTextSize);
        }
        if (splitms != null){
            splitms.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTimeSplitTextSize);
        }
    }

    /**
     * Updates the layout params of existing cells in place and stores the size for cells created
     * later.
     */
    public void setItemSize(int itemWidth,int itemHeight){
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        if (timed1 != null){
            timed1.getLayoutParams().width = itemWidth;
            timed1.getLayoutParams().height = itemHeight;
        }
        if (timed2 != null){
            timed2.getLayoutParams().width = itemWidth;
            timed2.getLayoutParams().height = itemHeight;
        }
        if (timeh1 != null){
            timeh1.getLayoutParams().width = itemWidth;
            timeh1.getLayoutParams().height = itemHeight;
        }
        if (timeh2 != null){
            timeh2.getLayoutParams().width = itemWidth;
            timeh2.getLayoutParams().height = itemHeight;
        }
        if (timem1 != null){
            timem1.getLayoutParams().width = itemWidth;
            timem1.getLayoutParams().height = itemHeight;
        }
        if (timem2 != null){
            timem2.getLayoutParams().width = itemWidth;
            timem2.getLayoutParams().height = itemHeight;
        }
        if (times1 != null){
            times1.getLayoutParams().width = itemWidth;
            times1.getLayoutParams().height = itemHeight;
        }
        if (times2 != null){
            times2.getLayoutParams().width = itemWidth;
            times2.getLayoutParams().height = itemHeight;
        }
    }

    /**
     * All four corners get the same x and y radius, and with no inner rectangle the whole shape is
     * filled.
     */
    private Shape createShape(){
        float[] outerR = new float[] {RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS};
        RoundRectShape roundRectShape = new RoundRectShape(outerR,null,null);
        return roundRectShape;
    }
    /**
     * Replaces the shape on the shared drawable, so every cell's corners change together.
     */
    public void setShapeRadius(int radius){
        RADIUS = radius;
        shapeDrawable.setShape(createShape());
    }
}
