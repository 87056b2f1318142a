package com.alibaba.wireless.windvane.ui;

import com.alibaba.wireless.windvane.core.AliWvContext;

/**
 * A screen's listener for an activity result it asked for.
 */
public interface OnActivityResultListener extends AliWvContext.OnActivityResultListener {
}
