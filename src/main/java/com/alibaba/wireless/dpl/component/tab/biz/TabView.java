package com.alibaba.wireless.dpl.component.tab.biz;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.util.DisplayUtil;

/**
 * One tab of a DPLTabLayout: its title, coloured by the selected state.
 */
public class TabView extends LinearLayout {
    final TextView mTextView;

    TabView(Context context, CharSequence text, ColorStateList textColors) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = DisplayUtil.dipToPixel(12);
        // Horizontal padding only; the height comes from the tab's layout params.
        setPadding(pad, 0, pad, 0);
        mTextView = new TextView(context);
        mTextView.setText(text);
        mTextView.setSingleLine(true);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setTextColor(textColors);
        addView(mTextView);
    }
}
