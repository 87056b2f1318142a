/*
 * Shared UI keys plus mutable static screen metrics and a view. No code here assigns the metrics.
 */
package com.alibaba.wireless.weidian.common.util;

import android.view.View;

/**
 * UI上面的常量定义
 */
public class ConstDef {
	public static final String ACTION_KEY = "action_key";
	public static int SCREEN_HEIGHT_OFFSET = 0;
	public static int screen_width;
	public static int screen_height;
	public static float screen_density;
	public static int statusBarHeight;
	public static View showInput;
}
