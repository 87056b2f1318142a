/*
 * Runs a named animation of a given duration on a view, as AnimateBinding asks.
 */
package com.alibaba.wireless.mvvm.binding;

import android.view.View;

public interface IAnimateSync {
    void animate(View view, String type, int duration);
}
