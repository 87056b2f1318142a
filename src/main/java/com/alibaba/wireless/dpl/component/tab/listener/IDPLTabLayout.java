/*
 * Integer constants shared by a tab layout: two layout modes, two gravity values and two icon
 * positions, plus spacing sizes, an invalid-width marker and animation timings.
 */
package com.alibaba.wireless.dpl.component.tab.listener;

public interface IDPLTabLayout {

    /**
     * 不平分
     */
    int MODE_SCROLLABLE = 0;

    /**
     * 平分
     */
    int MODE_FIXED = 1;

    /**
     * 控件左右两边的填充间距
     */
    int FIXED_WRAP_GUTTER_MIN = 16;

    /**
     * 中心对齐
     */
    int GRAVITY_CENTER = 1;

    /**
     * 起始对齐 填满
     */
    int GRAVITY_FILL = 0;


    /**
     * 默认间距
     */
    int DEFAULT_GAP_TEXT_ICON = 4;

    /**
     * item 一般的空隙
     */
    int TAB_MIN_WIDTH_MARGIN = 56;

    int INVALID_WIDTH = -1;


    int ANIMATION_DURATION = 300;


    int MOTION_NON_ADJACENT_OFFSET = 24;
    int ICON_LEFT = 1;
    int ICON_TOP = 0;


}
