/*
 * Compound LinearLayout that pairs a title TextView with a RedDot badge, both inflated in the
 * constructor, and forwards text, text size and unread count to them. The badge is looked up under
 * the same id that RedDotImageView uses, so both layouts share that id.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.divine_common_ui.R;

public class RedDotTextView extends LinearLayout {
    private RedDot redDot;
    private TextView titleTV;


    public RedDotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.wave_red_dot_textview, this);
        initViews();
    }

    private void initViews() {
        titleTV = (TextView) this.findViewById(R.id.ww_red_dot_textview_title);
        redDot = (RedDot) this.findViewById(R.id.ww_red_dot_textview_red_dot);
    }

    public void setText(String text) {
        titleTV.setText(text);
    }

    /**
     * 设置未读消息
     *
     * @param unReadNum
     */
    public void setUnReadNum(int unReadNum, boolean isShowNum) {
        redDot.setNum(unReadNum, isShowNum);
    }

    /**
     * 设置TextView中的文本的字号 单位：SP
     *
     * @param size
     */
    public void setTextSize(float size) {
        // The size is read as scale-independent pixels, so 14 gives 14sp and follows the user's
        // font scale rather than raw pixels.
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
