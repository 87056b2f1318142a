/*
 * Attaches the listener for a handler name to a view within the given binding context.
 */
package com.alibaba.wireless.mvvm.binding;

import android.view.View;

import com.alibaba.wireless.mvvm.support.BindContext;

public interface IEventSync {
    void bindEvent(View view, String event, BindContext bindContext);
}
