/*
 * Compound LinearLayout that inflates a layout with an image and a RedDot badge, then forwards
 * image, colour, visibility and unread-count calls to those two children. Both children are looked
 * up once in the constructor, so every setter relies on the inflated layout holding both ids.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.wireless.divine_common_ui.R;

public class RedDotImageView extends LinearLayout {
    private ImageView imageView;
    private RedDot redDot;


    public RedDotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews has to follow inflate, because findViewById only finds the children after the
        // layout has been added under this view.
        inflate(context, R.layout.wave_red_dot_imageview, this);
        initViews();
    }

    private void initViews() {
        imageView = (ImageView) this.findViewById(R.id.ww_red_dot_imageview);
        redDot = (RedDot) this.findViewById(R.id.ww_red_dot_textview_red_dot);
    }

    /**
     * 设置数字的颜色
     *
     * @param color
     */
    public void setNumColor(int color) {
        redDot.setNumColor(color);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * 红底白字
     */
    public void setWhiteNumRedBackgroud() {
        // Sets the badge background first and then the digit colour, which gives white digits on
        // red.
        redDot.setRedBackground();
        setNumColor(Color.WHITE);
    }

    /**
     * 白底红字
     */
    public void setBlackNumWhiteBackgroud() {
        // Together these give red digits on a white background.
        redDot.setWhiteBackground();
        setNumColor(Color.RED);
    }

    /**
     * 小红点的显示状态 ：
     *
     * @param visibility
     */
    public void setDotVisibility(int visibility) {
        redDot.setVisibility(visibility);
    }

    /**
     * 设置未读消息
     *
     * @param isShowNum true : 显示数字， false : 不显示数字 默认只显示小红点
     * @param unReadNum 未读消息条数
     */
    public void setUnReadNum(int unReadNum, boolean isShowNum) {
        // The count and the show-digits flag pass unchanged to RedDot.setNum.
        redDot.setNum(unReadNum, isShowNum);
    }
}
